/*
 * Binds local users to accounts on the xxpt government gateway, logs them in by those accounts,
 * and sends them work notifications. getAccessToken caches the gateway token in Redis, and
 * getDingtalkAppUser uses it to exchange an auth code for the caller's account data. doBindUser
 * checks a local username and password before storing the gateway accountId and realmId on the
 * user. loginIsBind finds the user by that accountId and hands it to login, which builds the
 * session-based login result. notice collects the accountIds of an event's current handlers and
 * sends them one text message through the gateway.
 */
package com.valdanix.fuyang.zzd.service;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.xxpt.gateway.shared.api.request.OapiMessageWorkNotificationRequest;
import com.alibaba.xxpt.gateway.shared.api.response.OapiMessageWorkNotificationResponse;
import com.alibaba.xxpt.gateway.shared.client.http.ExecutableClient;
import com.alibaba.xxpt.gateway.shared.client.http.GetClient;
import com.alibaba.xxpt.gateway.shared.client.http.IntelligentGetClient;
import com.alibaba.xxpt.gateway.shared.client.http.PostClient;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdanix.fuyang.zzd.dto.BindDataFormDTO;
import com.valdanix.fuyang.zzd.dto.EventNoticeTemplatesDTO;
import com.valdanix.fuyang.zzd.entry.HsSysRole;
import com.valdanix.fuyang.zzd.entry.HsSysUser;
import com.valdanix.fuyang.zzd.entry.HsSysUserRole;
import com.valdanix.fuyang.zzd.entry.event.HsEventProcess;
import com.valdanix.hs.basic.api.dto.request.login.UserLoginDTO;
import com.valdanix.hs.basic.api.dto.response.sys.SysRoleDTO;
import com.valdanix.hs.common.api.Result;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * @Description 浙政钉
 */
@Service
public class ZzdServiceImpl implements ZzdService {

    private final static Logger log = LoggerFactory.getLogger(ZzdServiceImpl.class);


    /**
     * Sent as the appkey parameter when fetching a token, and set as the access key on every
     * gateway client built below.
     */
    @Value("${zzt.appKey}")
    private String appKey;

    @Value("${zzt.appSecret}")
    private String appSecret;

    /**
     * Host of the gateway; each client factory pairs it with the https protocol.
     */
    @Value("${zzt.domainName}")
    private String domainName;

    /**
     * Raw-typed template used here only to cache the gateway token under GOV_DTALK_ACCESS_TOKEN.
     */
    @Resource
    private RedisTemplate redisTemplate;

    @Resource
    private HsSysUserService sysUserService;

    @Resource
    private HsSysResourceService hsSysResourceService;

    @Resource
    private HsSysRoleService hsSysRoleService;

    @Resource
    private HsSysUserRoleService hsSysUserRoleService;

    @Resource
    private HsEventProcessService eventProcessService;

    @Resource
    private ObjectMapper objectMapper;

    /**
     * Redis key for the cached token, shared by every caller of getAccessToken.
     */
    public final static String GOV_DTALK_ACCESS_TOKEN = "gov_dtalk_access_token";


    /**
     * Returns the cached token while its Redis key lives; otherwise fetches a new one and caches
     * it. Returns null when the gateway reports failure or any exception is thrown.
     */
    public String getAccessToken(){
        String redisAccessToken = (String) redisTemplate.opsForValue().get(GOV_DTALK_ACCESS_TOKEN);
        if(StringUtils.isNotBlank(redisAccessToken)){
            return redisAccessToken;
        }
        try {
            String api = "/gettoken.json";
            GetClient client = getGetClient(api);
            client.addParameter("appkey", appKey);
            client.addParameter("appsecret", appSecret);
            String apiResult = client.get();
            log.info("getAccessToken请求完成");
            JSONObject jsonObject = JSONObject.parseObject(apiResult);
            // getBoolean returns a Boolean, so a reply without a success field throws on unboxing;
            // the catch below then logs it and the method returns null.
            if(jsonObject == null || !jsonObject.getBoolean("success")){
                return null;
            }
            JSONObject contentObj = jsonObject.getJSONObject("content");
            JSONObject dataObj = contentObj.getJSONObject("data");
            String accessToken = dataObj.getString("accessToken");
            long expiresIn = dataObj.getLong("expiresIn");
            // The Redis expiry equals the gateway's expiresIn in seconds. For expiresIn = 7200 the
            // key disappears after 7200 s, and the next call fetches a fresh token.
            redisTemplate.opsForValue().set(GOV_DTALK_ACCESS_TOKEN,accessToken,expiresIn, TimeUnit.SECONDS);
            return accessToken;
        } catch (Exception e){
            log.error("浙政钉-获取accessToken异常",e);
        }
        return null;
    }

    /**
     * Exchanges a one-time auth code for the user's data object (content.data), which holds
     * accountId and realmId. The token comes from getAccessToken, so it is normally served from
     * the cache. Returns null on a failed reply or an exception.
     */
    public JSONObject getDingtalkAppUser(String authCode){
        try {
            String api = "/rpc/oauth2/dingtalk_app_user.json";
            PostClient postClient = getPostClient(api);
            postClient.addParameter("access_token", getAccessToken());
            postClient.addParameter("auth_code", authCode);
            String apiResult = postClient.post();
            log.info("getDingtalkAppUser返回结果打印："+apiResult);
            JSONObject jsonObject = JSONObject.parseObject(apiResult);
            if(jsonObject == null || !jsonObject.getBoolean("success")){
                return null;
            }
            JSONObject contentObj = jsonObject.getJSONObject("content");
            return contentObj.getJSONObject("data");
        } catch (Exception e){
            log.error("浙政钉-根据authCode换取用户信息异常",e);
        }
        return null;
    }



    /**
     * The object from getInstance is reconfigured with the key, secret, domain and https, and
     * re-initialised on every call, before a POST client for the given api path is created.
     * getGetClient and getIntelligentGetClient repeat the same setup.
     */
    public PostClient getPostClient(String api){
        // 获取实例
        ExecutableClient executableClient = ExecutableClient.getInstance();
        // 设置 CA 账号信息
        executableClient.setAccessKey(appKey);
        executableClient.setSecretKey(appSecret);
        // 设置请求的基础 Api 和 应用凭证信息
        executableClient.setDomainName(domainName);
        executableClient.setProtocal("https");
        // 初始化实例
        executableClient.init();
        return executableClient.newPostClient(api);
    }

    /**
     * Same setup as getPostClient, returning a plain GET client; getAccessToken uses it.
     */
    public GetClient getGetClient(String api){
        // 获取实例
        ExecutableClient executableClient = ExecutableClient.getInstance();
        // 设置 CA 账号信息
        executableClient.setAccessKey(appKey);
        executableClient.setSecretKey(appSecret);
        // 设置请求的基础 Api 和 应用凭证信息
        executableClient.setDomainName(domainName);
        executableClient.setProtocal("https");
        // 初始化实例
        executableClient.init();
        return executableClient.newGetClient(api);
    }

    /**
     * Same setup, returning the request-object client that notice uses to send work notifications.
     */
    public IntelligentGetClient getIntelligentGetClient(String api){
        // 获取实例
        ExecutableClient executableClient = ExecutableClient.getInstance();
        // 设置 CA 账号信息
        executableClient.setAccessKey(appKey);
        executableClient.setSecretKey(appSecret);
        // 设置请求的基础 Api 和 应用凭证信息
        executableClient.setDomainName(domainName);
        executableClient.setProtocal("https");
        // 初始化实例
        executableClient.init();
        return executableClient.newIntelligentGetClient(api);
    }



    /**
     * Binding takes three checks in order: the auth code must resolve to gateway user data, the
     * username must match a non-deleted user, and the password must match. Any failure returns a
     * fail Result before anything is written.
     */
    @Override
    public Result doBindUser(BindDataFormDTO bindDataForm){

        JSONObject userData = getDingtalkAppUser(bindDataForm.getAuthCode());
        if(userData == null){
            return Result.fail("获取钉钉用户信息失败");
        }
        String accountId = userData.getString("accountId");
        // realmId is kept as the user's tenantId; notice later reads it to address the gateway
        // tenant.
        String tenantId = userData.getString("realmId");

        // 查询登陆用户信息
        HsSysUser user = sysUserService.getBaseMapper().selectOne(new LambdaQueryWrapper<HsSysUser>().eq(HsSysUser::getUsername, bindDataForm.getUserName())
                .eq(HsSysUser::getDeleted, 0));
        if (user == null) {
            return Result.fail("未查询到登陆用户");
        }

        // 校验密码
        BCryptPasswordEncoder bcryptPasswordEncoder = new BCryptPasswordEncoder();
        // matches hashes the submitted plain password with the salt held in the stored BCrypt hash
        // and compares the two.
        if (!bcryptPasswordEncoder.matches(bindDataForm.getPassWord(), user.getPassword())) {
            return Result.fail("账号密码错误");
        }

        // An account is bound to one user: a user bound to it before loses the binding.
        sysUserService.update(new LambdaUpdateWrapper<HsSysUser>().set(HsSysUser::getAccountId, null)
                .eq(HsSysUser::getAccountId, accountId).ne(HsSysUser::getId, user.getId()));
        // Written only after the earlier update has cleared this accountId from every other user,
        // so the account ends up on this user alone.
        user.setAccountId(accountId);
        user.setTenantId(tenantId);
        sysUserService.saveOrUpdate(user);
        // The hash is cleared only on the returned object, after saving, so the database copy is
        // kept and the response carries no password.
        user.setPassword(null);
        return Result.success(user);
    }

    /**
     * Succeeds only for an account that doBindUser has bound. Because binding clears the account
     * from other users, the query matches at most one user.
     */
    @Override
    public Result loginIsBind(String authCode, HttpServletRequest request, HttpServletResponse response) throws IOException {
        JSONObject userData = getDingtalkAppUser(authCode);
        if(userData == null){
            return Result.fail("获取钉钉用户信息失败");
        }
        String accountId = userData.getString("accountId");
        // 查询绑定用户信息
        HsSysUser user = sysUserService.getBaseMapper().selectOne(new LambdaQueryWrapper<HsSysUser>().eq(HsSysUser::getAccountId, accountId)
                .eq(HsSysUser::getDeleted, 0));
        if (user == null) {
            return Result.fail("用户未绑定");
        }
        return login(request, response, user);
    }

    /**
     * Sends one text work notification about an event to everyone handling its latest process
     * step. Receivers are the users of that step's organization plus its processor, counted only
     * if they have an accountId. A finished process or an empty receiver list returns success
     * without sending anything.
     */
    @Override
    public Result notice(EventNoticeTemplatesDTO dto) {
        List<String> accountIds = Lists.newArrayList();
        String receiveIds = "";
        String api = "/message/workNotification";
        IntelligentGetClient intelligentGetClient = getIntelligentGetClient(api);
        OapiMessageWorkNotificationRequest oapiMessageWorkNotificationRequest = new OapiMessageWorkNotificationRequest();
        // A null last step counts as a finished process, not as an error.
        HsEventProcess lastProcess = eventProcessService.getLastProcess(dto.getEventId());
        if(lastProcess == null){
            log.warn("流程已结束");
            return Result.success();
        }
        // Only non-deleted users of the organization are taken, and users without an accountId are
        // dropped.
        if(lastProcess.getOrganizationId() != null){
            List<HsSysUser> users = sysUserService.getBaseMapper().selectList(new LambdaQueryWrapper<HsSysUser>().eq(HsSysUser::getDeleted, 0)
                    .eq(HsSysUser::getOrganizationId,lastProcess.getOrganizationId()));
            accountIds.addAll(users.stream().filter(e -> e.getAccountId() != null )
                    .map(e -> e.getAccountId())
                    .collect(Collectors.toList()));
        }
        if(lastProcess.getProcessorId() != null){
            HsSysUser user = sysUserService.getBaseMapper().selectById(lastProcess.getProcessorId());
            // The processor is added only if not already present from the organization, so they
            // receive one notification. A processor deleted since is left out.
            if(user != null && user.getAccountId() != null && !accountIds.contains(user.getAccountId())){
                accountIds.add(user.getAccountId());
            }
        }
        if(CollUtil.isNotEmpty(accountIds)){
            // Receivers go to the gateway as one comma-separated string, e.g. accounts a1 and a2
            // become "a1,a2".
            receiveIds = String.join(",", accountIds);
            oapiMessageWorkNotificationRequest.setReceiverIds(receiveIds);
            // The tenant of the first receiver is used for the whole message.
            HsSysUser tenantUser = sysUserService.getBaseMapper().selectOne(new LambdaQueryWrapper<HsSysUser>().eq(HsSysUser::getAccountId, accountIds.get(0)));
            oapiMessageWorkNotificationRequest.setTenantId(tenantUser.getTenantId());

            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            String localTime = df.format(LocalDateTime.now());

            // With userName U, operation O and eventName E, the text reads "<time>,UO了E事件,亟待处理。".
            String msg = localTime + "," + dto.getUserName() + dto.getOperation() + "了" + dto.getEventName() +"事件,亟待处理。";
            // 由 JSON 库转义消息内容
            JSONObject textObj = new JSONObject(true);
            textObj.put("content", msg);
            // The ordered JSONObject keeps msgtype before text in the serialized message.
            JSONObject msgObj = new JSONObject(true);
            msgObj.put("msgtype", "text");
            msgObj.put("text", textObj);
            oapiMessageWorkNotificationRequest.setMsg(msgObj.toJSONString());
            // The response is only logged; success is reported once the call returns without
            // throwing.
            OapiMessageWorkNotificationResponse apiResult = (OapiMessageWorkNotificationResponse)intelligentGetClient.get(oapiMessageWorkNotificationRequest);
            log.info(apiResult.toString());
            return Result.success("浙政钉消息发送成功");
        } else {
            // Reached when neither the organization nor the processor yields an accountId; this is
            // still reported as success.
            log.warn("接收人无accountId");
            return Result.success();
        }
    }

    /**
     * Builds the login result for an already-identified user: profile fields, roles, the session
     * id as token, and resources. No password is checked here, so callers must identify the user
     * first.
     */
    public Result login(HttpServletRequest request, HttpServletResponse response, HsSysUser user) throws IOException {
        response.setContentType("application/json;charset=UTF-8");
        // getSession creates a session if the request has none, so a token id is always available.
        HttpSession session = request.getSession();

        // 封装登陆用户信息
        UserLoginDTO userLoginDTO = new UserLoginDTO();
        // Every matching property except password is copied, keeping the hash out of the result.
        BeanUtils.copyProperties(user, userLoginDTO, "password");
        // 查询角色信息
        List<HsSysUserRole> userRoles = hsSysUserRoleService.list(new LambdaQueryWrapper<HsSysUserRole>().eq(HsSysUserRole::getUserId, user.getId())
                .eq(HsSysUserRole::getDeleted, 0));
        // Links without a role id are dropped before the role lookup.
        List<Integer> roleIds = userRoles.stream().filter(e -> e.getRoleId() != null )
                .map(e -> e.getRoleId())
                .collect(Collectors.toList());
        List<SysRoleDTO> roles = Lists.newArrayList();
        // With no role ids the role query is skipped, and the result carries an empty role list.
        if(CollUtil.isNotEmpty(roleIds)){
            List<HsSysRole> hsSysRoles = hsSysRoleService.list(new LambdaQueryWrapper<HsSysRole>().eq(HsSysRole::getDeleted, 0)
                    .in(HsSysRole::getId,roleIds));
            // Only non-deleted roles are returned, and each is reduced to its id and name.
            hsSysRoles.forEach(e -> {
                SysRoleDTO role = new SysRoleDTO();
                role.setName(e.getName());
                role.setId(e.getId());
                roles.add(role);
            });
        }

        userLoginDTO.setRoles(roles);


        // 会话 ID 作为 token
        userLoginDTO.setToken(session.getId());
        // 查询用户资源
        userLoginDTO.setResource(hsSysResourceService.getUserResource(user.getId()));


        log.info("登陆成功");
        return Result.success(userLoginDTO);
    }
}
