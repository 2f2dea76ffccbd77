/*
 * Spring Cloud OpenFeign turns each method into a GET request to whatever discovery resolves
 * xs-usercenter to; the tests point it at localhost port 18091.
 */
package com.valdanix.xiaoshan.usercenter.api.rpc;

import com.valdanix.xiaoshan.common.api.Result;
import com.valdanix.xiaoshan.usercenter.api.dto.response.OrgStaffDTO;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Staff lookups of the user centre, the service registered as "xs-usercenter".
 */
@FeignClient(name = "xs-usercenter")
public interface StaffFeignApi {

    /**
     * A list goes out as repeated parameters, for example ids=1&ids=3.
     */
    @GetMapping("/staff/getByIds")
    Result<List<OrgStaffDTO>> getByIds(@RequestParam("ids") List<Integer> ids);

    /**
     * The three values are sent as query parameters under these exact names.
     */
    @GetMapping("/staff/getByPhoneAndAccountId")
    Result<OrgStaffDTO> getByPhoneAndAccountId(@RequestParam("name") String name, @RequestParam("accountId") String accountId,
                                               @RequestParam("telentId") String telentId);
}
