package com.valdanix.fuyang.zzd.service;

import com.brinolia.dingtalk.rsp.TraceQueryRsp;
import com.valdanix.fuyang.zzd.dto.JsApiConfigDTO;
import com.valdanix.hs.basic.api.dto.request.login.UserLoginDTO;

import java.util.List;

/**
 * Access to DingTalk: access tokens, user lookup by auth code, JS API signing and ISV trace
 * collection.
 */
public interface DingTalkService {
    /**
     * 获取AccessToken
     *
     * @return
     */
    String getAccessToken();

    /**
     * Resolves a DingTalk auth code into the login DTO used by this application.
     */
    UserLoginDTO getUserInfo(String code);

    /**
     * Builds the JS API config for the given page url, which must match the page the client signs
     * from.
     */
    JsApiConfigDTO getJsApiConfig(String url);


    /**
     * 获取jsApiAccessToken
     *
     * @return
     */
    String getJsApiAccessToken();

    /**
     * 根据isv微应用userId获取Track_ID
     *
     * @param isvUserId isv微应用userId
     * @return Track_ID
     */
    String genTraceIdByIsv(Long isvUserId);

    /**
     * 根据isv微应用userId开启轨迹采集
     *
     * @param isvUserId isv微应用userId
     * @param traceId   轨迹标识UUID
     * @param reportPeriod  上报周期
     * @param collectPeriod 采集周期
     * @param pushPeriod    推送周期
     * @return
     */
    Boolean startTraceCollectByIsv(Long isvUserId, String traceId, Integer reportPeriod, Integer collectPeriod, Integer pushPeriod);

    /**
     * 根据isv微应用userId关闭轨迹采集
     *
     * @param isvUserId isv微应用userId
     * @param traceId   轨迹标识UUID
     * @return
     */
    Boolean stopTraceCollectByIsv(Long isvUserId, String traceId);

    /**
     * 查询isv微应用用户轨迹
     *
     * @param isvUserId isv微应用userId
     * @param traceId   轨迹标识UUID
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return
     */
    List<TraceQueryRsp> queryUserTraceByIsv(Long isvUserId, String traceId, Long startTime, Long endTime);

    /**
     * 获取当前正在采集轨迹Id
     *
     * @param userId
     * @return
     */
    String getCollectingTraceId(Long userId);
}
