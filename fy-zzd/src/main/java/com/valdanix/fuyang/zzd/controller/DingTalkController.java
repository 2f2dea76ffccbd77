/*
 * Exposes GET endpoints under /dingTalk that pass query parameters straight to DingTalkService and
 * wrap each result in Result. They cover fetching tokens, resolving a user from a code, and trace
 * handling: generating a trace id, starting and stopping collection, querying trace data in a time
 * range, and finding the id currently collecting. Only the two token endpoints turn a null result
 * into a failure. Missing query parameters arrive as null and are forwarded unchecked.
 */
package com.valdanix.fuyang.zzd.controller;

import com.brinolia.dingtalk.rsp.TraceQueryRsp;
import com.valdanix.fuyang.zzd.service.DingTalkService;
import com.valdanix.hs.basic.api.dto.request.login.UserLoginDTO;
import com.valdanix.hs.common.api.Result;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 钉钉轨迹
 */
@RestController
@RequestMapping("/dingTalk")
@Api(tags = "浙政钉登录(新)")
public class DingTalkController {
	@Resource
	private DingTalkService dingTalkService;
	
	/**
	 * 获取accessToken
	 */
	@GetMapping("/getAccessToken")
	@ApiOperation("获取accessToken")
	public Result<String> getAccessToken() {
		String accessToken = dingTalkService.getAccessToken();
		// Only a null token fails, with an expiry message; any non-null value, even an empty
		// string, is returned as success.
		return Objects.isNull(accessToken) ? Result.fail("access_token失效或过期") : Result.success("成功", accessToken);
	}
	
	/**
	 * getJsApiAccessToken
	 *
	 */
	@GetMapping("/getJsApiAccessToken")
	@ApiOperation("getJsApiAccessToken")
	public Result<String> getJsApiAccessToken() {
		String jsApiAccessToken = dingTalkService.getJsApiAccessToken();
		// Applies the same null check as getAccessToken and reuses its failure message for the JS
		// API token.
		return Objects.isNull(jsApiAccessToken) ? Result.fail("access_token失效或过期") : Result.success("成功", jsApiAccessToken);
	}
	
	
	/**
	 * getUserInfo
	 */
	@GetMapping("/getUserInfo")
	@ApiOperation("getUserInfo")
	public Result<UserLoginDTO> getUserInfo(String code) {
		return Result.success(dingTalkService.getUserInfo(code));
	}
	
	/**
	 * 生成轨迹id
	 *
	 */
	@GetMapping("/genTraceIdByIsv")
	@ApiOperation("生成轨迹id")
	public Result genTraceIdByIsv(Long userId) {
		// Unlike the other endpoints, the response is an untyped Result, so the id's type is not
		// fixed at this layer.
		return Result.success("成功", dingTalkService.genTraceIdByIsv(userId));
	}
	
	/**
	 * 开启轨迹采集
	 */
	@GetMapping("/startTraceCollectByIsv")
	@ApiOperation("开启轨迹采集")
	public Result<Boolean> startTraceCollectByIsv(Long userId, String traceId, Integer reportPeriod, Integer collectPeriod, Integer pushPeriod) {
		// The three period values are forwarded as given, with no range or unit check in this
		// method.
		return Result.success(
				dingTalkService.startTraceCollectByIsv(userId, traceId, reportPeriod, collectPeriod, pushPeriod)
		);
	}
	
	/**
	 * 停止轨迹采集
	 */
	@GetMapping("/stopTraceCollectByIsv")
	@ApiOperation("停止轨迹采集")
	public Result<Boolean> stopTraceCollectByIsv(Long userId, String traceId) {
		return Result.success(
				dingTalkService.stopTraceCollectByIsv(userId, traceId)
		);
	}
	
	/**
	 * 查询轨迹数据
	 */
	@GetMapping("/queryUserTraceByIsv")
	@ApiOperation("查询轨迹数据")
	public Result<List<TraceQueryRsp>> queryUserTraceByIsv(Long userId, String traceId, Long startTime, Long endTime) {
		// Both bounds are passed unchanged, so a null or reversed range is left for the service to
		// handle.
		return Result.success(
				dingTalkService.queryUserTraceByIsv(userId, traceId, startTime, endTime)
		);
	}
	
	/**
	 * 查询活跃的轨迹id
	 */
	@GetMapping("/getCollectingTraceId")
	@ApiOperation("查询活跃的轨迹id")
	public Result<String> getCollectingTraceId(Long userId) {
		return Result.success(
				dingTalkService.getCollectingTraceId(userId)
		);
	}
}
