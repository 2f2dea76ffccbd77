/*
 * Declares a Spring Cloud OpenFeign client for the "fy-zzd" service that asks it to send message
 * content to the given recipient ids, falling back to ZzdCallBack when calls fail.
 */
package com.valdanix.fuyang.zzd.api.rpc;

import com.valdanix.fuyang.zzd.api.rpc.callback.ZzdCallBack;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "fy-zzd",fallback = ZzdCallBack.class)
public interface ZzdFeignApi {

    /**
     * Both arguments travel as query parameters on a GET request, so long content lengthens the
     * URL.
     */
    @GetMapping("/feign/zzd/sendMessage")
    public void sendMessage(@RequestParam("content") String content,@RequestParam("sendId") List<Integer> sendId);
}
