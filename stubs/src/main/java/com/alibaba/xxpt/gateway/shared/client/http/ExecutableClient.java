/*
 * Stand-in for the gateway SDK's ExecutableClient (not served by any registry): keeps the app's
 * key, secret and address, signs each call with the secret and sends it over HTTP(S).
 */
package com.alibaba.xxpt.gateway.shared.client.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ExecutableClient {

    private static final ExecutableClient INSTANCE = new ExecutableClient();

    private String accessKey;
    private String secretKey;
    private String domainName;
    private String protocal;
    private String baseUrl;

    public static ExecutableClient getInstance() {
        return INSTANCE;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setProtocal(String protocal) {
        this.protocal = protocal;
    }

    public void init() {
        baseUrl = protocal + "://" + domainName;
    }

    public GetClient newGetClient(String api) {
        return new GetClient(this, api);
    }

    public PostClient newPostClient(String api) {
        return new PostClient(this, api);
    }

    public IntelligentGetClient newIntelligentGetClient(String api) {
        return new IntelligentGetClient(this, api);
    }

    /**
     * Signature the gateway checks: base64 of HMAC-SHA256 over method, timestamp, nonce and api.
     */
    public static String sign(String secret, String method, String timestamp, String nonce, String api) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String text = method + "\n" + timestamp + "\n" + nonce + "\n" + api;
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String execute(String method, String api, Map<String, String> params) {
        String query = params.entrySet().stream()
                .map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
        boolean post = "POST".equals(method);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + api + (post ? "" : "?" + query)).openConnection();
            conn.setRequestMethod(method);
            String timestamp = String.valueOf(System.currentTimeMillis());
            String nonce = UUID.randomUUID().toString();
            conn.setRequestProperty("apiKey", accessKey);
            conn.setRequestProperty("X-Hmac-Auth-Timestamp", timestamp);
            conn.setRequestProperty("X-Hmac-Auth-Nonce", nonce);
            conn.setRequestProperty("X-Hmac-Auth-Signature", sign(secretKey, method, timestamp, nonce, api));
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("gateway call " + api + " failed", e);
        }
    }
}
