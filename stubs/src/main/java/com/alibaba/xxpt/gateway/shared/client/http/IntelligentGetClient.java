/*
 * Stand-in for the gateway SDK's IntelligentGetClient: sends an Oapi request's parameters as a
 * signed GET and reads the answer into its response.
 */
package com.alibaba.xxpt.gateway.shared.client.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.xxpt.gateway.shared.api.request.OapiMessageWorkNotificationRequest;
import com.alibaba.xxpt.gateway.shared.api.response.OapiMessageWorkNotificationResponse;

import java.util.LinkedHashMap;
import java.util.Map;

public class IntelligentGetClient {

    private final ExecutableClient client;
    private final String api;

    IntelligentGetClient(ExecutableClient client, String api) {
        this.client = client;
        this.api = api;
    }

    public OapiMessageWorkNotificationResponse get(OapiMessageWorkNotificationRequest request) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("receiverIds", request.getReceiverIds());
        params.put("tenantId", request.getTenantId());
        params.put("msg", request.getMsg());
        return JSON.parseObject(client.execute("GET", api, params), OapiMessageWorkNotificationResponse.class);
    }
}
