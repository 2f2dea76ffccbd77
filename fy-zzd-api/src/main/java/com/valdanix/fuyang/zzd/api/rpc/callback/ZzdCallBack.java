/*
 * Spring component implementing ZzdFeignApi whose sendMessage does nothing, so messages passed to
 * it are dropped.
 */
package com.valdanix.fuyang.zzd.api.rpc.callback;

import com.valdanix.fuyang.zzd.api.rpc.ZzdFeignApi;
import com.valdanix.xiaoshan.common.api.Result;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ZzdCallBack extends AbstractClientCallback implements ZzdFeignApi {

    /**
     * A shared failed Result whose text reports that the interface call failed because the circuit
     * breaker tripped.
     */
    static final Result defaultResult = Result.newFaild(String.format("接口调用失败 %s", "触发熔断"));

    @Override
    public void sendMessage(String content, List<Integer> sendIds) {

    }
}
