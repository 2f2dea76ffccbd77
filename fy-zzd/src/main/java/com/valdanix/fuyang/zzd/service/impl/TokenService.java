/*
 * Fetches a DingTalk access token and, using it, a JS-API ticket from the oapi endpoints with
 * appKey and appSecret. It keeps the pair in a single in-memory TokenCache field. requestToken
 * serves the cached pair until TokenCache reports it expired, and otherwise calls refreshToken.
 * refreshToken runs getRealToken, which fetches the token first and then the ticket. The cache
 * lives in this bean instance only and is not shared through Redis.
 */
package com.valdanix.fuyang.zzd.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.dingtalk.api.DefaultDingTalkClient;
import com.dingtalk.api.DingTalkClient;
import com.dingtalk.api.request.OapiGetJsapiTicketRequest;
import com.dingtalk.api.request.OapiGettokenRequest;
import com.dingtalk.api.response.OapiGetJsapiTicketResponse;
import com.dingtalk.api.response.OapiGettokenResponse;
import com.taobao.api.ApiException;
import com.valdanix.fuyang.zzd.dto.TokenCache;
import com.valdanix.xiaoshan.common.exception.UnifiedException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class TokenService {
    private final static Logger log = LoggerFactory.getLogger(TokenService.class);
    @Value("${zzt.appKey}")
    private String appKey;
    @Value("${zzt.appSecret}")
    private String appSecret;

    // 缓存的accessToken
    private TokenCache tokenCache;

    private RestTemplate restTemplate = new RestTemplate();

    /**
     * 对外提供的获取【AccessToken】
     */
    public TokenCache requestToken() {
        // Both the token and the ticket are served from the cache while it is unexpired; no remote
        // call happens on this path.
        if (tokenCache != null && !tokenCache.isExpired()) {
            return tokenCache; // 从缓存中取
        }
        return refreshToken(); // 重新获取
    }

    /**
     * 刷新【AccessToken】
     *
     * @return TokenModel
     */
    public TokenCache refreshToken() {
        TokenCache tokenCache;
        try {
            tokenCache = getRealToken();
        } catch (Exception e) {
            // The original exception is discarded; callers only see this fixed message.
            throw new UnifiedException("获取AccessToken时发生错误");
        }
        // A new TokenCache copied from the fetched one replaces the field, so the next
        // requestToken call reuses it.
        this.tokenCache = new TokenCache(tokenCache.getToken(), tokenCache.getJsApiTicket(), tokenCache.getExpiresIn());
        return this.tokenCache;
    }

    /**
     * 获取【AccessToken】
     */
    public TokenCache getRealToken() throws ApiException {
        DefaultDingTalkClient client = new DefaultDingTalkClient("https://oapi.dingtalk.com/gettoken");
        OapiGettokenRequest request = new OapiGettokenRequest();
        request.setAppkey(appKey);
        request.setAppsecret(appSecret);
        request.setHttpMethod("GET");
        OapiGettokenResponse response = client.execute(request);
        String accessToken = response.getAccessToken();
        Long expiresIn = response.getExpiresIn();
        log.info("accessToken更新完毕,过期时间:{}s", expiresIn);
        // The ticket endpoint needs the token, so the token is fetched first; a blank token makes
        // the ticket call skip and yields a blank ticket.
        String jsApiTicket = this.getRealJsApiTicket(accessToken);
        return new TokenCache(accessToken, jsApiTicket, expiresIn);
    }

    /**
     * 获取【JsApiTicket】
     */
    public String getRealJsApiTicket(String accessToken) throws ApiException {
        String ticket = "";
        if (StrUtil.isNotBlank(accessToken)) {
            DingTalkClient client = new DefaultDingTalkClient("https://oapi.dingtalk.com/get_jsapi_ticket");
            OapiGetJsapiTicketRequest request = new OapiGetJsapiTicketRequest();
            request.setHttpMethod("GET");
            OapiGetJsapiTicketResponse rsp = client.execute(request, accessToken);
            ticket = rsp.getTicket();
            Long expiresIn = rsp.getExpiresIn();
            // The ticket read from the response is returned whatever errcode says; only the log
            // line differs.
            if (rsp.getErrcode() == 0L) {
                log.info("jsapi_ticket更新完毕,过期时间:{}s", expiresIn);
            } else {
                log.info("jsapi_ticket更新失败，调用错误-->{}", JSON.toJSON(rsp));
            }
        } else {
            log.info("jsapi_ticket更新失败,无法获取accessToken-->{}", accessToken);
        }
        // Callers such as getJsApiConfig treat a blank ticket as a failure.
        return ticket;
    }
}
