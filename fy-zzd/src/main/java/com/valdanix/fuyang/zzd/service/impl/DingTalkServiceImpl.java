/*
 * Wraps the DingTalk government-edition calls this module needs. These are tokens, exchanging a
 * login code for a local UserLoginDTO through the staff service, signing the front-end JS-API
 * config, and starting, stopping and querying location traces. Each public method except
 * getJsApiConfig builds a fresh GovDingtalk from appKey, appSecret and domainName and attaches the
 * Spring bean named redisCache, so any reuse of tokens between calls rests on that bean.
 * getJsApiConfig instead takes its ticket from TokenService. Trace requests are stamped with the
 * configured realmId as tenant id.
 */
package com.valdanix.fuyang.zzd.service.impl;

import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.fastjson.JSON;
import com.brinolia.dingtalk.GovDingtalk;
import com.brinolia.dingtalk.req.TraceBaseReq;
import com.brinolia.dingtalk.req.TraceQueryReq;
import com.brinolia.dingtalk.req.TraceReq;
import com.brinolia.dingtalk.rsp.TraceQueryRsp;
import com.brinolia.dingtalk.rsp.UserInfoRsp;
import com.dingtalk.api.DefaultDingTalkClient;
import com.dingtalk.api.DingTalkClient;
import com.dingtalk.api.request.OapiUserGetRequest;
import com.dingtalk.api.request.OapiUserGetuserinfoRequest;
import com.dingtalk.api.response.OapiUserGetResponse;
import com.dingtalk.api.response.OapiUserGetuserinfoResponse;
import com.taobao.api.ApiException;
import com.valdanix.fuyang.zzd.dto.JsApiConfigDTO;
import com.valdanix.fuyang.zzd.service.DingTalkService;
import com.valdanix.fuyang.zzd.util.DdConfigSign;
import com.valdanix.hs.basic.api.dto.request.login.UserLoginDTO;
import com.valdanix.hs.common.exception.UnifiedException;
import com.valdanix.xiaoshan.common.api.Result;
import com.valdanix.xiaoshan.usercenter.api.dto.response.OrgStaffDTO;
import com.valdanix.xiaoshan.usercenter.api.rpc.StaffFeignApi;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * @Description 第三方钉钉管理类(请求 getAccessToken)
 */
@Service
public class DingTalkServiceImpl implements DingTalkService {

    private final static Logger log = LoggerFactory.getLogger(DingTalkServiceImpl.class);

    /**
     * agentId and corpId are only copied into the JS-API config returned to the front end; they
     * take no part in the signature.
     */
    @Value("${zzt.agentId}")
    private String agentId;
    @Value("${zzt.corpId}")
    private String corpId;
    @Value("${zzt.appKey}")
    private String appKey;
    /**
     * appKey, appSecret and domainName together construct every GovDingtalk instance created in
     * this class.
     */
    @Value("${zzt.appSecret}")
    private String appSecret;
    @Value("${zzt.domainName}")
    private String domainName;

    /**
     * Sent as the tenant id of every trace request; appName below is added to all of them except
     * getCollectingTraceId.
     */
    @Value("${zzt.realmId}")
    private Long realmId;
    @Value("${zzt.appName}")
    private String appName;
    /**
     * Supplies the in-memory JS-API ticket used to sign getJsApiConfig.
     */
    @Resource
    private TokenService tokenService;

    @Resource
    private StaffFeignApi staffFeignApi;

    /**
     * 获取 accessToken
     *
     * @return string
     */
    @Override
    public String getAccessToken() {
        // A new client is built per call and the redisCache bean is looked up again each time.
        GovDingtalk govDingtalk = new GovDingtalk(appKey, appSecret, domainName);
        govDingtalk.withCache(SpringUtil.getBean("redisCache"));
        return govDingtalk.getAccessToken();
    }

    @Override
    public UserLoginDTO getUserInfo(String code) {
        // Blank codes are rejected before any remote call is made.
        if (StrUtil.isBlank(code)) {
            throw new UnifiedException("免登授权码为空");
        }
        GovDingtalk govDingtalk = new GovDingtalk(appKey, appSecret, domainName);
        govDingtalk.withCache(SpringUtil.getBean("redisCache"));
        // Exchanges the one-time login code for the DingTalk user; a null result becomes an error
        // rather than a null return.
        UserInfoRsp userInfo = govDingtalk.getUserInfo(code);
        if (userInfo == null) {
            throw new UnifiedException("获取不到钉钉用户信息，请检查授权码是否有误！");
        }


        Long accountId = userInfo.getAccountId();
        // Keeps the text before the first '$', e.g. "1001$abc" gives "1001"; a value with no '$'
        // is used whole.
        String tenantId = userInfo.getTenantUserId().split("\\$")[0];
        String lastName = userInfo.getLastName();

        // lastName from the login response goes in as the first argument, with the account id as a
        // string and the tenant prefix from above.
        Result<OrgStaffDTO> dtoResult = staffFeignApi.getByPhoneAndAccountId(lastName, String.valueOf(accountId), tenantId);
        OrgStaffDTO dto = dtoResult.getRet();
        // A login object is built only when the result code is anything other than 1 and a staff
        // record came back; every other case ends in the same generic error.
        if (dtoResult.getRc() != 1 && dto != null) {
            UserLoginDTO userLoginDTO = new UserLoginDTO();
            // Properties with matching names are copied first, then id, username, orgId and phone
            // are set explicitly so they override the copy.
            BeanUtils.copyProperties(dto, userLoginDTO);
            // Math.toIntExact throws ArithmeticException for ids outside the int range, e.g.
            // 3000000000, so such staff cannot log in here.
            userLoginDTO.setId(Math.toIntExact(dto.getId()));
            // Local usernames are namespaced, e.g. staff userName "li" becomes "zzd$li".
            userLoginDTO.setUsername("zzd$" + dto.getUserName());
            userLoginDTO.setOrgId(dto.getOrgId());
            userLoginDTO.setPhone(dto.getPhone());
            return userLoginDTO;
        } else {
            throw new UnifiedException("获取用户信息失败。");
        }
    }

    /**
     * 前端：获取jsApi配置信息
     *
     * @param url url
     */
    @Override
    public JsApiConfigDTO getJsApiConfig(String url) {
        JsApiConfigDTO dto = new JsApiConfigDTO();
        // The same nonce and timestamp are both returned in the DTO and fed to the signature, so
        // the front end can submit exactly the values that were signed.
        String nonceStr = DdConfigSign.getRandomStr(10);
        long timeStamp = System.currentTimeMillis();
        dto.setAgentId(agentId);
        dto.setCorpId(corpId);
        dto.setTimeStamp(Long.toString(timeStamp));
        dto.setNonceStr(nonceStr);
        // The ticket comes from TokenService's cache, refreshed there once expired; a blank ticket
        // aborts with an error instead of returning an unsigned config.
        String ticket = tokenService.requestToken().getJsApiTicket();
        if (StrUtil.isNotBlank(ticket)) {
            try {
                dto.setSignature(DdConfigSign.sign(ticket, nonceStr, timeStamp, url));
            } catch (Exception e) {
                // Any signing failure is rethrown as UnifiedException carrying only the original
                // message.
                throw new UnifiedException(e.getMessage());
            }
        }else {
            throw new UnifiedException("JsApiTicket获取失败");
        }
        log.info("鉴权返回参数：{}", JSON.toJSON(dto));
        return dto;
    }

    @Override
    public String getJsApiAccessToken() {
        // Same per-call client setup as getAccessToken, but asks for the JS-API access token.
        GovDingtalk govDingtalk = new GovDingtalk(appKey, appSecret, domainName);
        govDingtalk.withCache(SpringUtil.getBean("redisCache"));
        return govDingtalk.getJsApiAccessToken();
    }


    /**
     * Calls the oapi getuserinfo endpoint with the given token; a transport error or null response
     * throws, otherwise the userid field is returned as-is.
     */
    private String getUserInfoByCode(String code, String token) {
        DingTalkClient client = new DefaultDingTalkClient("https://oapi.dingtalk.com/user/getuserinfo");
        OapiUserGetuserinfoRequest request = new OapiUserGetuserinfoRequest();
        request.setCode(code);
        request.setHttpMethod("GET");
        OapiUserGetuserinfoResponse response;
        try {
            response = client.execute(request, token);
        } catch (ApiException e) {
            throw new UnifiedException("获取用户失败");
        }
        if (Objects.isNull(response)) {
            throw new UnifiedException("获取用户失败");
        }
        return response.getUserid();
    }

    /**
     * Fetches the user's detail record and returns the mobile number, throwing when it is blank.
     */
    private String getUserInfoDetailById(String userId, String accessToken) {
        DingTalkClient client = new DefaultDingTalkClient("https://oapi.dingtalk.com/user/get");
        OapiUserGetRequest requestDetail = new OapiUserGetRequest();
        requestDetail.setUserid(userId);
        requestDetail.setHttpMethod("GET");
        OapiUserGetResponse responseUserDetail = null;
        try {
            responseUserDetail = client.execute(requestDetail, accessToken);
            // A non-success response is converted to ApiException and only logged in the catch
            // below; the response is then non-null, so such a call ends at the blank-mobile check.
            if (!responseUserDetail.isSuccess()) {
                throw new ApiException(responseUserDetail.getMessage());
            }
        } catch (ApiException e) {
            log.error(e.getErrMsg());
        }
        if (Objects.isNull(responseUserDetail)) {
            throw new UnifiedException("获取用户失败");
        }
        String mobile = responseUserDetail.getMobile();
        if (StrUtil.isBlank(mobile)) {
            throw new UnifiedException("无法获取手机号");
        }
        return mobile;
    }


    /**
     * 生成轨迹ID
     * <p>
     * 通过Isv身份访问
     *
     * @param userId 操作员ID
     * @return 字符串类型的轨迹ID
     */
    @Override
    public String genTraceIdByIsv(Long userId) {
        // Returns the trace id string produced by GovDingtalk for this user under the ISV
        // identity.
        GovDingtalk govDingtalk = new GovDingtalk(appKey, appSecret, domainName);
        govDingtalk.withCache(SpringUtil.getBean("redisCache"));
        TraceBaseReq req = new TraceBaseReq();
        req.setTenantId(realmId);
        req.setUserId(userId);
        req.setAppName(appName);
        return govDingtalk.generateTraceIdByIsv(req);
    }

    /**
     * 开始采集（APP端）
     * <p>
     * 通过Isv身份访问
     *
     * @param userId       请求的ISV管控授权用户ID
     * @param traceId      轨迹ID
     * @param reportPeriod 上报周期
     * @param collectPeriod 采集周期
     * @param pushPeriod    推送周期
     * @return Boolean类型的返回值，表明是否请求成功
     */
    @Override
    public Boolean startTraceCollectByIsv(Long userId, String traceId, Integer reportPeriod, Integer collectPeriod, Integer pushPeriod) {
        // The three periods are passed through unchanged; no range or null checks happen here.
        GovDingtalk govDingtalk = new GovDingtalk(appKey, appSecret, domainName);
        govDingtalk.withCache(SpringUtil.getBean("redisCache"));
        TraceReq req = new TraceReq();
        req.setTenantId(realmId);
        req.setUserId(userId);
        req.setAppName(appName);
        req.setTraceId(traceId);
        req.setReportPeriod(reportPeriod);
        req.setCollectPeriod(collectPeriod);
        req.setPushPeriod(pushPeriod);
        return govDingtalk.startTraceCollectByIsv(req);
    }


    /**
     * 停止采集（APP端）
     * <p>
     * 通过Isv身份访问，与开始采集对应
     *
     * @param userId  操作员ID
     * @param traceId 轨迹ID
     * @return Boolean类型的返回值，表明是否请求成功
     */
    @Override
    public Boolean stopTraceCollectByIsv(Long userId, String traceId) {
        // Carries only the tenant, user, app name and trace id; no periods are needed to stop.
        GovDingtalk govDingtalk = new GovDingtalk(appKey, appSecret, domainName);
        govDingtalk.withCache(SpringUtil.getBean("redisCache"));
        TraceReq req = new TraceReq();
        req.setTenantId(realmId);
        req.setUserId(userId);
        req.setAppName(appName);
        req.setTraceId(traceId);
        return govDingtalk.stopTraceCollectByIsv(req);
    }


    /**
     * 查询用户轨迹列表
     * <p>
     * 通过Isv身份访问，根据员工ID和轨迹ID，查询当前轨迹下的数据列表
     *
     * @param userId    请求的ISV管控授权用户ID
     * @param traceId   轨迹ID
     * @param startTime 轨迹起始时间
     * @param endTime   轨迹结束时间
     * @return 轨迹数据列表
     */
    @Override
    public List<TraceQueryRsp> queryUserTraceByIsv(Long userId, String traceId, Long startTime, Long endTime) {
        // startTime and endTime are forwarded untouched, so their unit is whatever GovDingtalk
        // expects.
        GovDingtalk govDingtalk = new GovDingtalk(appKey, appSecret, domainName);
        govDingtalk.withCache(SpringUtil.getBean("redisCache"));
        TraceQueryReq req = new TraceQueryReq();
        req.setTenantId(realmId);
        req.setUserId(userId);
        req.setAppName(appName);
        req.setTraceId(traceId);
        req.setStartTime(startTime);
        req.setEndTime(endTime);
        return govDingtalk.queryUserTraceByIsv(req);
    }

    /**
     * 获取正在采集的轨迹ID
     * <p>
     * 通过Isv身份访问
     *
     * @param userId 操作员ID
     * @return 字符串类型的轨迹ID
     */
    @Override
    public String getCollectingTraceId(Long userId) {
        // Only tenant and user are set here; unlike the other trace requests, no appName is sent.
        GovDingtalk govDingtalk = new GovDingtalk(appKey, appSecret, domainName);
        govDingtalk.withCache(SpringUtil.getBean("redisCache"));
        TraceBaseReq req = new TraceBaseReq();
        req.setTenantId(realmId);
        req.setUserId(userId);
        return govDingtalk.getCollectingTraceId(req);
    }
}
