/*
 * Supplies one shared failure Result for Feign fallback classes to return when remote calls fail.
 */
package com.valdanix.fuyang.zzd.api.rpc.callback;

import com.valdanix.xiaoshan.common.api.Result;

/**
 * 方法回调fallback
 */
public abstract class AbstractClientCallback {

    public static final Result callbackResult = Result.newFaild(String.format("接口调用失败 %s", "触发熔断"));

}
