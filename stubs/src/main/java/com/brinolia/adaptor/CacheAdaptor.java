/*
 * Stand-in for the government DingTalk SDK's cache hook (SDK not served by any registry):
 * where GovDingtalk keeps its tokens between calls.
 */
package com.brinolia.adaptor;

public interface CacheAdaptor {

    String get(String key);

    void set(String key, String value, long expireSeconds);
}
