/*
 * Builds the nonce and the SHA-1 signature that JsApiConfigDTO carries; the result is lowercase
 * hex.
 */
package com.valdanix.fuyang.zzd.util;

import cn.hutool.core.util.RandomUtil;
import cn.hutool.crypto.digest.DigestUtil;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * JS API signature: sha1 of jsapi_ticket, noncestr, timestamp and the decoded page url.
 */
public class DdConfigSign {

    public static String getRandomStr(int count) {
        return RandomUtil.randomString(count);
    }

    public static String sign(String ticket, String nonceStr, long timeStamp, String url) throws Exception {
        String plain = "jsapi_ticket=" + ticket + "&noncestr=" + nonceStr + "&timestamp=" + timeStamp
                + "&url=" + URLDecoder.decode(url, StandardCharsets.UTF_8.name());
        return DigestUtil.sha1Hex(plain);
    }
}
