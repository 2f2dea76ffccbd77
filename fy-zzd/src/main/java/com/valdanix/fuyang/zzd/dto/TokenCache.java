/*
 * Keeps an access token and a JS API ticket with their lifetime. It stamps the creation time at
 * construction so isExpired can compare that time plus the lifetime against the current time.
 */
package com.valdanix.fuyang.zzd.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Accesstoken和jsApiTicket缓存
 */
public class TokenCache implements Serializable {
	
	/**
	 * 过期秒数
	 */
	private static final Long EXPIRE_SECONDS = 7200L;
	
	/**
	 * AccessToken
	 */
	private String token;
	
	/**
	 * jsApiTicket
	 */
	private String jsApiTicket;
	
	/**
	 * 过期秒数
	 */
	private Long expiresIn;
	
	/**
	 * 创建时间
	 */
	private LocalDateTime createTime;
	
	public TokenCache() {

	}
	
	public TokenCache(String token, String jsApiTicket, Long expiresIn) {
		this.token = token;
		this.jsApiTicket = jsApiTicket;
		this.expiresIn = expiresIn;
		this.createTime = LocalDateTime.now();
	}
	
	/**
	 * 是否过期
	 */
	@JsonIgnore
	public boolean isExpired() {
		// A null or zero expiresIn falls back to 7200 seconds; for example, a cache created at
		// 10:00 with expiresIn 0 expires after 12:00.
		Long duration = (expiresIn == null || expiresIn == 0) ? EXPIRE_SECONDS : expiresIn;
		// isAfter is strict, so at exactly the expiry instant the entry still counts as valid.
		return LocalDateTime.now().isAfter(createTime.plusSeconds(duration));
	}
	
	
	public String getToken() {
		return token;
	}
	
	public String getJsApiTicket() {
		return jsApiTicket;
	}
	
	public Long getExpiresIn() {
		return expiresIn;
	}
	
	public LocalDateTime getCreateTime() {
		return createTime;
	}
}
