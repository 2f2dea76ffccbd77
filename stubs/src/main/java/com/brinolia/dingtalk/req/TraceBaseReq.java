/*
 * Stand-in for the government DingTalk SDK's trace request TraceBaseReq: the fields sent to the gateway.
 */
package com.brinolia.dingtalk.req;

import lombok.Data;

@Data
public class TraceBaseReq {

    private Long tenantId;

    private Long userId;

    private String appName;
}
