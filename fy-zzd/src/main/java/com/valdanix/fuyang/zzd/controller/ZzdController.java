/*
 * Handles login under /zzdLogin by handing each request to ZzdService and returning the service's
 * Result unchanged. One endpoint binds a validated form on first login, and another takes an auth
 * code together with the raw servlet request and response. A POST endpoint receives event notices
 * as JSON. The health endpoint answers success without calling the service.
 */
package com.valdanix.fuyang.zzd.controller;

import com.valdanix.fuyang.zzd.dto.BindDataFormDTO;
import com.valdanix.fuyang.zzd.dto.EventNoticeTemplatesDTO;
import com.valdanix.fuyang.zzd.service.ZzdService;
import com.valdanix.hs.common.api.Result;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 浙政钉登录
 */
@RestController
@RequestMapping("/zzdLogin")
@Api(tags = "浙政钉登录")
public class ZzdController {
	@Resource
	private ZzdService zzdService;
	
	/**
	 * 首次登陆，绑定用户
	 */
	@GetMapping("loginAndBind")
	@ApiOperation("首次登陆，绑定用户")
	public Result loginAndBind(@Valid BindDataFormDTO bindDataForm) {
		// @Valid makes Spring reject the bound form before the service runs if any of its
		// constraints fail.
		return zzdService.doBindUser(bindDataForm);
	}

	/**
	 * 判断用户是否绑定过,未绑定则由前端引导至登录界面
	 */
	@GetMapping("loginIsBind")
	@ApiOperation("判断用户是否绑定过,未绑定则由前端引导至登录界面")
	public Result loginIsBind(String authCode, HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The raw request and response are handed over so the service can work on them directly;
		// an IOException thrown there propagates out of this method.
		return zzdService.loginIsBind(authCode, request, response);
	}

	@GetMapping("healthAddress")
	@ApiOperation("健康地址")
	public Result healthAddress() {
		return Result.success();
	}

	/**
	 * This is the only POST here, and its payload is read from the JSON request body rather than
	 * from query parameters.
	 */
	@PostMapping("/event/notice")
	@ApiOperation("事件通知")
	public Result notice(@RequestBody EventNoticeTemplatesDTO dto) {
		return zzdService.notice(dto);
	}
}
