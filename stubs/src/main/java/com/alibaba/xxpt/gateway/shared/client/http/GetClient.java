/*
 * Stand-in for the gateway SDK's GetClient: collects parameters and sends a signed GET.
 */
package com.alibaba.xxpt.gateway.shared.client.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetClient {

    private final ExecutableClient client;
    private final String api;
    private final Map<String, String> params = new LinkedHashMap<>();

    GetClient(ExecutableClient client, String api) {
        this.client = client;
        this.api = api;
    }

    public void addParameter(String key, String value) {
        params.put(key, value);
    }

    public String get() {
        return client.execute("GET", api, params);
    }
}
