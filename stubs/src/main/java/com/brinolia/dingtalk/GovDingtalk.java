/*
 * Stand-in for the government DingTalk SDK's client (not served by any registry): each call goes to
 * the gateway through the gateway SDK stand-in; access and JS API tokens are kept in the
 * CacheAdaptor it is handed until they expire.
 */
package com.brinolia.dingtalk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.xxpt.gateway.shared.client.http.ExecutableClient;
import com.alibaba.xxpt.gateway.shared.client.http.GetClient;
import com.brinolia.adaptor.CacheAdaptor;
import com.brinolia.dingtalk.req.TraceBaseReq;
import com.brinolia.dingtalk.req.TraceQueryReq;
import com.brinolia.dingtalk.req.TraceReq;
import com.brinolia.dingtalk.rsp.TraceQueryRsp;
import com.brinolia.dingtalk.rsp.UserInfoRsp;

import java.util.List;
import java.util.Map;

public class GovDingtalk {

    private final String appKey;
    private final String appSecret;
    private final String domainName;
    private CacheAdaptor cache;

    public GovDingtalk(String appKey, String appSecret, String domainName) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.domainName = domainName;
    }

    public GovDingtalk withCache(CacheAdaptor cache) {
        this.cache = cache;
        return this;
    }

    public String getAccessToken() {
        return cachedToken("access_token", "/gettoken.json", Map.of("appkey", appKey, "appsecret", appSecret));
    }

    public String getJsApiAccessToken() {
        String accessToken = getAccessToken();
        return accessToken == null ? null
                : cachedToken("jsapi_token", "/get_jsapi_token.json", Map.of("accessToken", accessToken));
    }

    public UserInfoRsp getUserInfo(String code) {
        JSONObject data = (JSONObject) call("/rpc/oauth2/getuserinfo_bycode.json", Map.of("code", code));
        return data == null ? null : data.toJavaObject(UserInfoRsp.class);
    }

    public String generateTraceIdByIsv(TraceBaseReq req) {
        return (String) call("/mozi/trace/generateTraceId", req);
    }

    public Boolean startTraceCollectByIsv(TraceReq req) {
        return (Boolean) call("/mozi/trace/startCollect", req);
    }

    public Boolean stopTraceCollectByIsv(TraceReq req) {
        return (Boolean) call("/mozi/trace/stopCollect", req);
    }

    public List<TraceQueryRsp> queryUserTraceByIsv(TraceQueryReq req) {
        Object data = call("/mozi/trace/query", req);
        return data == null ? null : JSON.parseArray(data.toString(), TraceQueryRsp.class);
    }

    public String getCollectingTraceId(TraceBaseReq req) {
        return (String) call("/mozi/trace/getCollectingTraceId", req);
    }

    private String cachedToken(String name, String api, Map<String, String> params) {
        String key = "gov_dingtalk:" + appKey + ":" + name;
        String token = cache.get(key);
        if (token != null) {
            return token;
        }
        JSONObject data = (JSONObject) request(api, params);
        if (data == null) {
            return null;
        }
        token = data.getString("accessToken");
        cache.set(key, token, data.getLongValue("expiresIn"));
        return token;
    }

    /**
     * Calls an api with the access token and the request's fields; its content.data, or null when
     * the gateway refuses.
     */
    private Object call(String api, Object req) {
        String accessToken = getAccessToken();
        if (accessToken == null) {
            return null;
        }
        JSONObject params = (JSONObject) JSON.toJSON(req);
        params.put("access_token", accessToken);
        return request(api, params);
    }

    private Object request(String api, Map<String, ?> params) {
        ExecutableClient executableClient = ExecutableClient.getInstance();
        executableClient.setAccessKey(appKey);
        executableClient.setSecretKey(appSecret);
        executableClient.setDomainName(domainName);
        executableClient.setProtocal("https");
        executableClient.init();
        GetClient client = executableClient.newGetClient(api);
        params.forEach((key, value) -> {
            if (value != null) {
                client.addParameter(key, value.toString());
            }
        });
        JSONObject answer = JSON.parseObject(client.get());
        return answer.getBooleanValue("success") ? answer.getJSONObject("content").get("data") : null;
    }
}
