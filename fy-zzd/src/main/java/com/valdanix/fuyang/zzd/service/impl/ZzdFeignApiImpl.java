/*
 * Talks to the government DingTalk gateway through the ExecutableClient library. It fetches an
 * access token and caches it in Redis with the lifetime the gateway reports, and it exchanges an
 * auth code for the app user. It also sends text work notifications to staff found through the
 * staff service. getDingtalkAppUser obtains its token through getAccessToken. The three client
 * helpers configure the same ExecutableClient instance with appKey, appSecret, domainName and
 * https before creating a GET, POST or intelligent GET client. Gateway failures are logged and
 * turned into null returns rather than thrown.
 */
package com.valdanix.fuyang.zzd.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.xxpt.gateway.shared.api.request.OapiMessageWorkNotificationRequest;
import com.alibaba.xxpt.gateway.shared.api.response.OapiMessageWorkNotificationResponse;
import com.alibaba.xxpt.gateway.shared.client.http.ExecutableClient;
import com.alibaba.xxpt.gateway.shared.client.http.GetClient;
import com.alibaba.xxpt.gateway.shared.client.http.IntelligentGetClient;
import com.alibaba.xxpt.gateway.shared.client.http.PostClient;
import com.valdanix.fuyang.zzd.api.rpc.ZzdFeignApi;
import com.valdanix.xiaoshan.usercenter.api.dto.response.OrgStaffDTO;
import com.valdanix.xiaoshan.usercenter.api.rpc.StaffFeignApi;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 浙政钉接口实现类
 */
@RestController
@Api(tags = "浙政钉-内部")
public class ZzdFeignApiImpl implements ZzdFeignApi {

    private final static Logger log = LoggerFactory.getLogger(ZzdFeignApiImpl.class);

    @Value("${zzt.appKey}")
    private String appKey;
    @Value("${zzt.appSecret}")
    private String appSecret;
    @Value("${zzt.domainName}")
    private String domainName;
    /**
     * Holds the gateway access token under GOV_DTALK_ACCESS_TOKEN, shared by every instance that
     * uses the same Redis.
     */
    @Resource
    private RedisTemplate redisTemplate;

    @Resource
    private StaffFeignApi staffFeignApi;
    public static final String GOV_DTALK_ACCESS_TOKEN = "gov_dtalk_access_token";

    /**
     * Returns the Redis copy when present; otherwise asks the gateway, stores the token and
     * returns it, or returns null on any failure.
     */
    public String getAccessToken() {
        //查询redis中是否存在，
        String redisAccessToken = (String) redisTemplate.opsForValue().get(GOV_DTALK_ACCESS_TOKEN);
        if (StringUtils.isNotBlank(redisAccessToken)) {
            return redisAccessToken;
        }
        try {
            String api = "/gettoken.json";
            GetClient client = getGetClient(api);
            client.addParameter("appkey", appKey);
            client.addParameter("appsecret", appSecret);
            String apiResult = client.get();
            log.info("getAccessToken返回结果已获取");
            JSONObject jsonObject = JSONObject.parseObject(apiResult);
            // The token is read from content.data; a missing success flag or missing field throws,
            // which the catch below turns into null.
            if (jsonObject != null && jsonObject.getBoolean("success")) {
                JSONObject contentObj = jsonObject.getJSONObject("content");
                JSONObject dataObj = contentObj.getJSONObject("data");
                String accessToken=dataObj.getString("accessToken");
                long expiresIn = dataObj.getLong("expiresIn");

                //accesstoken 保存redis
                redisTemplate.opsForValue().set(GOV_DTALK_ACCESS_TOKEN, accessToken, expiresIn, TimeUnit.SECONDS);
                return accessToken;
            }
            return null;
        } catch (Exception e) {
            log.error("浙政钉-获取accessToken异常", e);
            return null;
        }
    }
    public JSONObject getDingtalkAppUser(String authCode) {
        try {
            String api = "/rpc/oauth2/dingtalk_app_user.json";
            PostClient postClient = getPostClient(api);
            //添加token
            postClient.addParameter("access_token", getAccessToken());
            // 参数  authcode
            postClient.addParameter("auth_code", authCode);
            String apiResult = postClient.post();
            log.info("getDingtalkAppUser返回结果打印：" + apiResult);
            JSONObject jsonObject = JSONObject.parseObject(apiResult);
            // Only content.data is returned; an unsuccessful or unparsable reply gives null.
            if (jsonObject != null && jsonObject.getBoolean("success")) {
                JSONObject contentObj = jsonObject.getJSONObject("content");
                return contentObj.getJSONObject("data");
            }
            return null;
        } catch (Exception e) {
            log.error("浙政钉-根据authCode换取用户信息异常", e);
            return null;
        }
    }


    /**
     * 浙政钉 发送post请求client
     * @param api 接口路径
     * @return post请求client
     */
    public PostClient getPostClient(String api) {
        // ExecutableClient.getInstance() is reconfigured and init() is run again on every call
        // before the client is created.
        ExecutableClient executableClient = ExecutableClient.getInstance();
        executableClient.setAccessKey(appKey);
        executableClient.setSecretKey(appSecret);
        executableClient.setDomainName(domainName);
        executableClient.setProtocal("https");
        executableClient.init();
        return executableClient.newPostClient(api);

    }
    /**
     * 浙政钉 发送get请求client
     * @param api 接口路径
     * @return get请求client
     */
    public GetClient getGetClient(String api) {
        ExecutableClient executableClient = ExecutableClient.getInstance();
        executableClient.setAccessKey(appKey);
        executableClient.setSecretKey(appSecret);
        executableClient.setDomainName(domainName);
        executableClient.setProtocal("https");
        executableClient.init();
        return executableClient.newGetClient(api);

    }

    /**
     * 配合Oapi调用
     * @param api 接口路径
     * @return IntelligentGetClient
     */
    public IntelligentGetClient getIntelligentGetClient(String api) {
        // Same setup as the GET and POST helpers, producing the client used for typed requests
        // such as the work notification.
        ExecutableClient executableClient = ExecutableClient.getInstance();
        executableClient.setAccessKey(appKey);
        executableClient.setSecretKey(appSecret);
        executableClient.setDomainName(domainName);
        executableClient.setProtocal("https");
        executableClient.init();
        return executableClient.newIntelligentGetClient(api);

    }

    public void sendMessage(String content,List<Integer> sendId) {
        List<OrgStaffDTO> orgStaffDTOS = staffFeignApi.getByIds(sendId).getRet();
        // Staff without an accountId are dropped, so they receive nothing.
        List<String> accountIds = orgStaffDTOS.stream().filter(e -> StringUtils.isNotBlank(e.getAccountId())).map(e -> e.getAccountId()).collect(Collectors.toList());
        String receiveIds="";
        String api="/message/workNotification";
        IntelligentGetClient intelligentGetClient = getIntelligentGetClient(api);

        OapiMessageWorkNotificationRequest oapiMessageWorkNotificationRequest=new OapiMessageWorkNotificationRequest();
        // Ids are comma-joined, e.g. ["11","22"] gives "11,22"; with none, a warning is logged but
        // the request is still sent with an empty receiver list.
        if(CollUtil.isNotEmpty(accountIds)){
            receiveIds=String.join(",", accountIds);
        }else{
            log.warn("接收人无accountId");
        }
        oapiMessageWorkNotificationRequest.setReceiverIds(receiveIds);
        // The tenant is taken from the first staff record only; an empty lookup result gives none.
        oapiMessageWorkNotificationRequest.setTenantId(orgStaffDTOS.isEmpty() ? null : orgStaffDTOS.get(0).getTelentId());
        // 消息内容按JSON转义后拼入
        oapiMessageWorkNotificationRequest.setMsg("{\"msgtype\":\"text\",\"text\":{\"content\":"+JSONObject.toJSONString(content)+"}}");
        // The generic get returns an untyped response, which is cast to the notification response
        // and only logged.
        OapiMessageWorkNotificationResponse apiResult = (OapiMessageWorkNotificationResponse) intelligentGetClient.get(oapiMessageWorkNotificationRequest);
        log.info(apiResult.toString());
    }
}
