/*
 * Stand-ins for the servers fy-zzd talks to, which can't be had here: the government DingTalk
 * gateway (HTTPS, self-signed localhost certificate) and the user centre (HTTP). Apps, accounts
 * and staff come from the data file given as the first argument.
 * Run: mvn -pl stubs exec:java -Dexec.args=stubs/data.json
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.xxpt.gateway.shared.client.http.ExecutableClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIns {

    /** Thrown by a route to answer success false with its message. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    final JSONObject data;
    /** one-time auth code -> account */
    final Map<String, JSONObject> authCodes = new ConcurrentHashMap<>();
    /** account id -> work notices received */
    final Map<String, List<JSONObject>> notices = new ConcurrentHashMap<>();
    /** trace id -> trace: userId, collecting, points */
    final Map<String, JSONObject> traces = new ConcurrentHashMap<>();

    public StandIns(JSONObject data) {
        this.data = data;
    }

    public static void main(String[] args) throws Exception {
        new StandIns(JSON.parseObject(Files.readString(Path.of(args[0])))).start();
    }

    public void start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = StandIns.class.getResourceAsStream("/localhost.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer gateway = HttpsServer.create(new InetSocketAddress("127.0.0.1", data.getIntValue("gatewayPort")), 0);
        gateway.setHttpsConfigurator(new HttpsConfigurator(ssl));
        gateway.createContext("/", exchange -> answer(exchange, this::gateway));
        gateway.start();
        HttpServer userCentre = HttpServer.create(new InetSocketAddress("127.0.0.1", data.getIntValue("userCentrePort")), 0);
        userCentre.createContext("/", exchange -> answer(exchange, this::userCentre));
        userCentre.start();
    }

    void answer(HttpExchange exchange, Function<Map<String, List<String>>, Object> route) throws IOException {
        Map<String, List<String>> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[]{query, body}) {
            for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
                String[] kv = pair.split("=", 2);
                params.computeIfAbsent(kv[0], k -> new ArrayList<>())
                        .add(URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
        }
        params.put("#path", List.of(exchange.getRequestURI().getPath()));
        params.put("#method", List.of(exchange.getRequestMethod()));
        exchange.getRequestHeaders().forEach((name, values) -> params.put("#" + name.toLowerCase(), values));
        Object result;
        int status = 200;
        try {
            result = route.apply(params);
        } catch (Refused e) {
            result = new JSONObject().fluentPut("success", false).fluentPut("errorMsg", e.getMessage());
        } catch (RuntimeException e) {
            status = 404;
            result = new JSONObject().fluentPut("success", false).fluentPut("errorMsg", String.valueOf(e.getMessage()));
        }
        byte[] bytes = JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    static String param(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null ? null : values.get(0);
    }

    static String required(Map<String, List<String>> params, String name) {
        String value = param(params, name);
        if (value == null || value.isEmpty()) {
            throw new Refused(name + " is required");
        }
        return value;
    }

    JSONObject find(String list, String field, String value) {
        return data.getJSONArray(list).stream().map(JSONObject.class::cast)
                .filter(e -> value != null && value.equals(e.getString(field))).findFirst().orElse(null);
    }

    static JSONObject ok(Object result) {
        return new JSONObject().fluentPut("success", true)
                .fluentPut("content", new JSONObject().fluentPut("success", true).fluentPut("data", result));
    }

    Object gateway(Map<String, List<String>> p) {
        String path = param(p, "#path");
        // the phone app's part: sign-in codes, location reports, and the notices it shows
        switch (path) {
            case "/app/authCode":
                JSONObject account = find("accounts", "accountId", required(p, "accountId"));
                if (account == null) {
                    throw new Refused("no such account");
                }
                String code = UUID.randomUUID().toString().replace("-", "");
                authCodes.put(code, account);
                return ok(code);
            case "/app/notices":
                return ok(notices.getOrDefault(required(p, "accountId"), List.of()));
            case "/app/trace/report":
                JSONObject trace = collecting(param(p, "userId")).orElseThrow(() -> new Refused("not collecting"));
                trace.getJSONArray("points").add(new JSONObject().fluentPut("traceId", trace.getString("traceId"))
                        .fluentPut("longitude", Double.valueOf(required(p, "longitude")))
                        .fluentPut("latitude", Double.valueOf(required(p, "latitude")))
                        .fluentPut("time", p.containsKey("time") ? Long.parseLong(param(p, "time")) : System.currentTimeMillis()));
                return ok(true);
            default:
        }
        // every other call is signed by an app with its secret
        JSONObject app = find("apps", "appKey", param(p, "#apikey"));
        if (app == null || !ExecutableClient.sign(app.getString("appSecret"), param(p, "#method"),
                param(p, "#x-hmac-auth-timestamp"), param(p, "#x-hmac-auth-nonce"), path).equals(param(p, "#x-hmac-auth-signature"))) {
            throw new Refused("signature invalid");
        }
        if (path.equals("/gettoken.json")) {
            if (!app.getString("appKey").equals(param(p, "appkey")) || !app.getString("appSecret").equals(param(p, "appsecret"))) {
                throw new Refused("appkey or appsecret invalid");
            }
            return ok(issueToken(app));
        }
        if (path.equals("/message/workNotification")) {
            String msgId = UUID.randomUUID().toString();
            for (String receiver : required(p, "receiverIds").split(",")) {
                notices.computeIfAbsent(receiver, k -> new ArrayList<>()).add(new JSONObject().fluentPut("msgId", msgId)
                        .fluentPut("tenantId", param(p, "tenantId")).fluentPut("msg", JSON.parseObject(required(p, "msg"))));
            }
            return ok(new JSONObject().fluentPut("msgId", msgId));
        }
        String[] token = String.valueOf(p.containsKey("accessToken") ? param(p, "accessToken") : param(p, "access_token")).split("\\.");
        if (token.length != 3 || Long.parseLong(token[0]) < System.currentTimeMillis() || !tokenSign(app, token[0], token[1]).equals(token[2])) {
            throw new Refused("access_token invalid or expired");
        }
        switch (path) {
            case "/get_jsapi_token.json":
                return ok(issueToken(app));
            case "/rpc/oauth2/dingtalk_app_user.json":
            case "/rpc/oauth2/getuserinfo_bycode.json":
                JSONObject account = authCodes.remove(String.valueOf(p.containsKey("code") ? param(p, "code") : param(p, "auth_code")));
                if (account == null) {
                    throw new Refused("auth code invalid");
                }
                return ok(account);
            case "/mozi/trace/generateTraceId":
                String traceId = UUID.randomUUID().toString();
                traces.put(traceId, new JSONObject().fluentPut("traceId", traceId).fluentPut("userId", required(p, "userId"))
                        .fluentPut("collecting", false).fluentPut("points", new ArrayList<>()));
                return ok(traceId);
            case "/mozi/trace/startCollect":
            case "/mozi/trace/stopCollect":
                userTrace(p).put("collecting", path.endsWith("startCollect"));
                return ok(true);
            case "/mozi/trace/getCollectingTraceId":
                return ok(collecting(param(p, "userId")).map(t -> t.getString("traceId")).orElse(null));
            case "/mozi/trace/query":
                JSONObject queried = userTrace(p);
                long start = Long.parseLong(required(p, "startTime"));
                long end = Long.parseLong(required(p, "endTime"));
                return ok(queried.getJSONArray("points").stream().map(JSONObject.class::cast)
                        .filter(e -> e.getLongValue("time") >= start && e.getLongValue("time") <= end).collect(Collectors.toList()));
            default:
                throw new IllegalArgumentException("no route " + path);
        }
    }

    /** the trace of the user that is collecting, if any */
    Optional<JSONObject> collecting(String userId) {
        return traces.values().stream().filter(t -> t.getString("userId").equals(userId) && t.getBooleanValue("collecting")).findFirst();
    }

    /** the trace of the request's traceId, refused unless it belongs to the request's userId */
    JSONObject userTrace(Map<String, List<String>> p) {
        JSONObject trace = traces.get(String.valueOf(param(p, "traceId")));
        if (trace == null || !trace.getString("userId").equals(param(p, "userId"))) {
            throw new Refused("no such trace of this user");
        }
        return trace;
    }

    /**
     * Tokens are expiry.nonce.signature, signed with the app's secret, so they stay valid across
     * restarts of the stand-in until they expire, as the tokens cached in Redis do.
     */
    JSONObject issueToken(JSONObject app) {
        long seconds = app.getLongValue("tokenSeconds");
        String expiry = String.valueOf(System.currentTimeMillis() + seconds * 1000);
        String nonce = UUID.randomUUID().toString();
        return new JSONObject().fluentPut("accessToken", expiry + "." + nonce + "." + tokenSign(app, expiry, nonce))
                .fluentPut("expiresIn", seconds);
    }

    static String tokenSign(JSONObject app, String expiry, String nonce) {
        return ExecutableClient.sign(app.getString("appSecret"), "TOKEN", expiry, nonce, app.getString("appKey"));
    }

    Object userCentre(Map<String, List<String>> p) {
        switch (param(p, "#path")) {
            case "/staff/getByIds":
                List<String> ids = p.getOrDefault("ids", List.of()).stream()
                        .flatMap(e -> List.of(e.split(",")).stream()).collect(Collectors.toList());
                return new JSONObject().fluentPut("rc", 0).fluentPut("ret", data.getJSONArray("staff").stream()
                        .map(JSONObject.class::cast).filter(e -> ids.contains(e.getString("id"))).collect(Collectors.toList()));
            case "/staff/getByPhoneAndAccountId":
                JSONObject staff = find("staff", "accountId", param(p, "accountId"));
                if (staff == null || !staff.getString("name").equals(param(p, "name"))
                        || !staff.getString("telentId").equals(param(p, "telentId"))) {
                    return new JSONObject().fluentPut("rc", 1).fluentPut("msg", "未查询到人员");
                }
                return new JSONObject().fluentPut("rc", 0).fluentPut("ret", staff);
            default:
                throw new IllegalArgumentException("no route " + param(p, "#path"));
        }
    }
}
