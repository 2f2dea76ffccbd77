/*
 * The "redisCache" bean of the government DingTalk SDK stand-in: its cache kept in Redis, so every
 * GovDingtalk of every instance shares the tokens until they expire.
 */
package com.brinolia.adaptor;

import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component("redisCache")
public class RedisCacheAdaptor implements CacheAdaptor {

    private final StringRedisTemplate redisTemplate;

    public RedisCacheAdaptor(StringRedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    @Override
    public String get(String key) {
        return redisTemplate.opsForValue().get(key);
    }

    @Override
    public void set(String key, String value, long expireSeconds) {
        redisTemplate.opsForValue().set(key, value, expireSeconds, TimeUnit.SECONDS);
    }
}
