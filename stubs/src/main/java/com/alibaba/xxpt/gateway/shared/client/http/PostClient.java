/*
 * Stand-in for the gateway SDK's PostClient: collects parameters and sends a signed form POST.
 */
package com.alibaba.xxpt.gateway.shared.client.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostClient {

    private final ExecutableClient client;
    private final String api;
    private final Map<String, String> params = new LinkedHashMap<>();

    PostClient(ExecutableClient client, String api) {
        this.client = client;
        this.api = api;
    }

    public void addParameter(String key, String value) {
        params.put(key, value);
    }

    public String post() {
        return client.execute("POST", api, params);
    }
}
