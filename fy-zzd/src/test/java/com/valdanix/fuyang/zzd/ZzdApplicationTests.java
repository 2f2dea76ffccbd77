/*
 * Starts the full fy-zzd service on port 18080 and calls its routes with TestRestTemplate. The
 * tests check the database through JdbcTemplate, the token cache through StringRedisTemplate and
 * gateway effects through the gateway's own /app routes. The servers that StandIns builds from
 * data.json start once for the class, while @Sql reloads the schema and seed rows before every
 * test method. Free-login codes come from the gateway's authCode route, and sent work notices are
 * read back through notices, filtered by a fresh UUID marker. The nested CallingService config
 * adds the ZzdFeignApi client so a test can reach the service as a calling service does.
 */
package com.valdanix.fuyang.zzd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.valdanix.fuyang.zzd.api.rpc.ZzdFeignApi;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.jdbc.Sql;

import standin.StandIns;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The jobs of fy-zzd over HTTP, against MariaDB, Redis and the gateway and user-centre stand-ins.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = {
        "server.port=18080",
        "zzt.domainName=localhost:18443",
        "spring.cloud.discovery.client.simple.instances.xs-usercenter[0].uri=http://localhost:18091",
        "spring.cloud.discovery.client.simple.instances.fy-zzd[0].uri=http://localhost:18080",
        "spring.datasource.dynamic.datasource.master.url=jdbc:mariadb://127.0.0.1:3306/fy_zzd_test?createDatabaseIfNotExist=true"})
@Sql({"classpath:db/schema.sql", "file:../stubs/seed.sql"})
class ZzdApplicationTests {

    // Must agree with server.port and with the fy-zzd instance uri above, because DEFINED_PORT
    // binds the app to server.port and the Feign client reaches it through that uri.
    static final String SERVICE = "http://localhost:18080";
    // Same host and port as zzt.domainName, so the test reads the very gateway the app calls;
    // 18443 is also the gatewayPort handed to StandIns.
    static final String GATEWAY = "https://localhost:18443";

    // @SpringBootTest picks up a nested static @TestConfiguration class, so ZzdFeignApi becomes a
    // bean here and discovery resolves it back to this running app.
    @TestConfiguration
    @EnableFeignClients(clients = ZzdFeignApi.class)
    static class CallingService {
    }

    @Resource
    TestRestTemplate rest;
    @Resource
    JdbcTemplate jdbcTemplate;
    @Resource
    StringRedisTemplate stringRedisTemplate;
    @Resource
    ZzdFeignApi zzdFeignApi;

    // Static with @BeforeAll, so it runs before any test instance exists and thus before Spring
    // loads the context to inject it; the ports put into data must match the properties above.
    @BeforeAll
    static void startStandIns() throws Exception {
        JSONObject data = JSON.parseObject(Files.readString(Path.of("../stubs/data.json")));
        new StandIns(data.fluentPut("gatewayPort", 18443).fluentPut("userCentrePort", 18091)).start();
    }

    // A path without a scheme is a service route and gets SERVICE in front of it; a full URL, such
    // as a gateway one, is used as given.
    JSONObject get(String url) {
        return JSON.parseObject(rest.getForObject(url.startsWith("http") ? url : SERVICE + url, String.class));
    }

    // Asks the gateway for a new free-login code for the account; the refusals below show that a
    // code works only once, so each login call needs a new one.
    String authCode(String accountId) {
        return get(GATEWAY + "/app/authCode?accountId=" + accountId).getJSONObject("content").getString("data");
    }

    /** the texts of the work notices the account has received that contain the marker */
    List<Object> notices(String accountId, String marker) {
        // Picks the text of every notice the gateway holds for the account.
        Object texts = JSONPath.eval(get(GATEWAY + "/app/notices?accountId=" + accountId), "$.content.data[*].msg.text.content");
        // Keeps only the texts that contain the marker, so notices from other tests or earlier
        // runs are ignored.
        return ((List<?>) texts).stream().filter(e -> e.toString().contains(marker)).map(Object.class::cast).toList();
    }

    @Test
    void healthAddress() {
        // Checks the envelope's code field, not the HTTP status.
        assertThat(get("/zzdLogin/healthAddress").getIntValue("code")).isEqualTo(200);
    }

    @Test
    void loginAndBindStoresAccountAndTenant() {
        JSONObject answer = get("/zzdLogin/loginAndBind?authCode=" + authCode("1001") + "&userName=zhangsan&passWord=123456");
        assertThat(answer.getIntValue("code")).isEqualTo(200);
        // The answer must not carry the stored password.
        assertThat(answer.getJSONObject("data").getString("password")).isNull();
        // Binding writes the gateway account id, and the tenant the gateway reports for it, onto
        // the chosen user row.
        assertThat(jdbcTemplate.queryForMap("select account_id, tenant_id from sys_user where id = 1"))
                .containsEntry("account_id", "1001").containsEntry("tenant_id", "196729");
        // binding lisi's account to zhangsan moves it: the account then logs in as zhangsan
        get("/zzdLogin/loginAndBind?authCode=" + authCode("1002") + "&userName=zhangsan&passWord=123456");
        // In the seed rows 1002 is lisi's account, as loginIsBindLogsTheBoundUserIn expects, and
        // after this bind it resolves to zhangsan.
        assertThat(get("/zzdLogin/loginIsBind?authCode=" + authCode("1002")).getJSONObject("data").getString("username")).isEqualTo("zhangsan");
    }

    @Test
    void loginAndBindRefusals() {
        // A wrong password, an unknown user name and a reused code each get their own refusal
        // message.
        assertThat(get("/zzdLogin/loginAndBind?authCode=" + authCode("1001") + "&userName=zhangsan&passWord=654321")
                .getString("msg")).isEqualTo("账号密码错误");
        assertThat(get("/zzdLogin/loginAndBind?authCode=" + authCode("1001") + "&userName=nobody&passWord=123456")
                .getString("msg")).isEqualTo("未查询到登陆用户");
        // This code is used once with success and then again, so the third refusal comes from the
        // gateway no longer accepting it.
        String used = authCode("1001");
        get("/zzdLogin/loginAndBind?authCode=" + used + "&userName=zhangsan&passWord=123456");
        assertThat(get("/zzdLogin/loginAndBind?authCode=" + used + "&userName=zhangsan&passWord=123456")
                .getString("msg")).isEqualTo("获取钉钉用户信息失败");
        // Only the successful bind wrote this account id, so exactly one row holds it.
        assertThat(jdbcTemplate.queryForObject("select count(*) from sys_user where account_id = '1001'", Integer.class)).isEqualTo(1);
    }

    @Test
    void loginIsBindLogsTheBoundUserIn() {
        // In the seed rows account 1002 is already bound to lisi, so no form is needed.
        JSONObject answer = get("/zzdLogin/loginIsBind?authCode=" + authCode("1002"));
        assertThat(answer.getJSONObject("data").getString("username")).isEqualTo("lisi");
        assertThat(answer.getJSONObject("data").getString("token")).isNotBlank();
        // the deleted role and its resource are left out; each terminal has its tree, in orderIndex order
        assertThat(JSONPath.eval(answer, "$.data.roles[*].name")).isEqualTo(List.of("管理员"));
        // List equality checks order as well as membership, so a change in sorting fails here.
        assertThat(JSONPath.eval(answer, "$.data.resource.webResource[*].name")).isEqualTo(List.of("首页", "系统管理"));
        assertThat(JSONPath.eval(answer, "$.data.resource.webResource[1].children[*].name")).isEqualTo(List.of("角色管理", "用户管理"));
        assertThat(JSONPath.eval(answer, "$.data.resource.appResource[*].name")).isEqualTo(List.of("待办"));

        // Account 1001 is not bound in the seed rows, so this route refuses it.
        assertThat(get("/zzdLogin/loginIsBind?authCode=" + authCode("1001")).getString("msg")).isEqualTo("用户未绑定");
    }

    @Test
    void eventNoticeReachesOrganizationAndProcessor() {
        // A random event name makes this test's notices recognisable among everything the gateway
        // holds.
        String marker = UUID.randomUUID().toString();
        JSONObject body = new JSONObject().fluentPut("eventId", 1).fluentPut("userName", "张三")
                .fluentPut("operation", "提交").fluentPut("eventName", marker);
        assertThat(JSON.parseObject(rest.postForObject(SERVICE + "/zzdLogin/event/notice", body, String.class))
                .getString("data")).isEqualTo("浙政钉消息发送成功");
        // The text joins userName, operation and eventName in that order, so 张三, 提交 and the marker
        // read 张三提交 followed by the marker, and then comes a fixed ending.
        assertThat(notices("1002", marker)).singleElement().asString().endsWith("张三提交了" + marker + "事件,亟待处理。");
        // The other account is notified once as well; between them the two accounts cover the
        // event's organization and its processor.
        assertThat(notices("1003", marker)).hasSize(1);
    }

    @Test
    void eventNoticeReceiversAndClosedEvents() {
        // the processor belongs to the organization: one notice; zhangsan has no account yet
        jdbcTemplate.update("insert into event_process (event_id, organization_id, processor_id, status) values (3, 10, 2, 0)");
        String marker = UUID.randomUUID().toString();
        rest.postForObject(SERVICE + "/zzdLogin/event/notice", new JSONObject().fluentPut("eventId", 3).fluentPut("eventName", marker), String.class);
        assertThat(notices("1002", marker)).hasSize(1);
        // Concatenating a missing account id into a receiver list gives the text null, so an empty
        // result shows zhangsan was left out rather than sent as null.
        assertThat(notices("null", marker)).isEmpty();
        // a processor deleted since: the organization is still notified
        jdbcTemplate.update("insert into event_process (event_id, organization_id, processor_id, status) values (4, 20, 99, 0)");
        String orphan = UUID.randomUUID().toString();
        rest.postForObject(SERVICE + "/zzdLogin/event/notice", new JSONObject().fluentPut("eventId", 4).fluentPut("eventName", orphan), String.class);
        // The organization's account still gets its single notice although the processor has no
        // user row.
        assertThat(notices("1003", orphan)).hasSize(1);
        // event 2 has no open step: nothing is sent
        String closed = UUID.randomUUID().toString();
        JSONObject answer = JSON.parseObject(rest.postForObject(SERVICE + "/zzdLogin/event/notice",
                new JSONObject().fluentPut("eventId", 2).fluentPut("eventName", closed), String.class));
        // With no open step, the answer's data stays null instead of carrying the success text.
        assertThat(answer.getString("data")).isNull();
        assertThat(notices("1002", closed)).isEmpty();
    }

    @Test
    void tokensAreReusedFromRedisUntilTheyExpire() throws Exception {
        // Key under which the service caches the gateway access token; it is removed first so the
        // first call must fetch a token.
        String key = "gov_dingtalk:fy-zzd-key:access_token";
        stringRedisTemplate.delete(key);
        String token = get("/dingTalk/getAccessToken").getString("data");
        // The second call gets the same token, so it came from Redis and was not fetched again.
        assertThat(token).isNotBlank().isEqualTo(get("/dingTalk/getAccessToken").getString("data"));
        // The JS API token is fetched and cached on its own, so it differs from the access token.
        assertThat(get("/dingTalk/getJsApiAccessToken").getString("data")).isNotBlank().isNotEqualTo(token);
        // Expiring the key after 1 ms and then waiting 50 ms lets Redis drop it, so the next call
        // must fetch a new token.
        stringRedisTemplate.expire(key, 1, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
        assertThat(get("/dingTalk/getAccessToken").getString("data")).isNotBlank().isNotEqualTo(token);
    }

    @Test
    void getUserInfoFindsTheStaffAndRefusesABlankCode() {
        // The user name comes back with a zzd$ prefix, and orgId and phone come from the staff
        // data behind account 1001.
        JSONObject user = get("/dingTalk/getUserInfo?code=" + authCode("1001")).getJSONObject("data");
        assertThat(user.getString("username")).isEqualTo("zzd$zhangsan");
        assertThat(user.getLongValue("orgId")).isEqualTo(10);
        assertThat(user.getString("phone")).isEqualTo("13800000001");

        // getForEntity exposes the HTTP status, which is 500 for a blank code, with the reason in
        // the body.
        var refused = rest.getForEntity(SERVICE + "/dingTalk/getUserInfo?code=", String.class);
        assertThat(refused.getStatusCode()).isEqualTo(HttpStatus.INTERNAL_SERVER_ERROR);
        assertThat(refused.getBody()).contains("免登授权码为空");
    }

    @Test
    void traceCollectsQueriesByWindowAndStops() {
        // The trace id returned for user 7 must be passed to every later trace call.
        String traceId = get("/dingTalk/genTraceIdByIsv?userId=7").getString("data");
        assertThat(get("/dingTalk/startTraceCollectByIsv?userId=7&traceId=" + traceId + "&reportPeriod=10&collectPeriod=5&pushPeriod=10")
                .getBooleanValue("data")).isTrue();
        assertThat(get("/dingTalk/getCollectingTraceId?userId=7").getString("data")).isEqualTo(traceId);
        get(GATEWAY + "/app/trace/report?userId=7&longitude=120.1&latitude=30.2&time=1000");
        get(GATEWAY + "/app/trace/report?userId=7&longitude=120.2&latitude=30.3&time=2000");
        // Only points whose time lies in the window are returned: 1000 falls inside 0 to 1500,
        // while 2000 does not.
        JSONObject points = get("/dingTalk/queryUserTraceByIsv?userId=7&traceId=" + traceId + "&startTime=0&endTime=1500");
        assertThat(JSONPath.eval(points, "$.data[*].time")).isEqualTo(List.of(1000));

        assertThat(get("/dingTalk/stopTraceCollectByIsv?userId=7&traceId=" + traceId).getBooleanValue("data")).isTrue();
        // Once collection has stopped, no trace is collecting for the user, so the id comes back
        // null.
        assertThat(get("/dingTalk/getCollectingTraceId?userId=7").getString("data")).isNull();
    }

    @Test
    void sendMessageLeavesOutStaffWithoutAccount() {
        String marker = UUID.randomUUID().toString();
        // The marker is passed as a URI variable so it gets encoded, and repeating sendId sends
        // the staff id list 1 and 3.
        rest.getForObject(SERVICE + "/feign/zzd/sendMessage?content={c}&sendId=1&sendId=3", String.class, marker);
        // Staff 1 reaches account 1001 with the content unchanged, while staff 3 has no account
        // and gets nothing.
        assertThat(notices("1001", marker)).containsExactly(marker);
        assertThat(notices("null", marker)).isEmpty();
    }

    @Test
    void feignClientCallsTheRunningService() {
        String marker = UUID.randomUUID().toString();
        // Goes through Feign and discovery to the app on port 18080, so the route used by
        // sendMessageLeavesOutStaffWithoutAccount is reached over HTTP as a calling service would
        // reach it.
        zzdFeignApi.sendMessage(marker, List.of(2));
        assertThat(notices("1002", marker)).containsExactly(marker);
    }
}
