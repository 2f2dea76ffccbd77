/*
 * Stand-in for the government DingTalk SDK's user info, as the gateway answers it for a code.
 */
package com.brinolia.dingtalk.rsp;

import lombok.Data;

@Data
public class UserInfoRsp {

    private Long accountId;

    private String tenantUserId;

    private String lastName;
}
