/*
 * Stand-in for the government DingTalk SDK's trace point: where a user was, and when.
 */
package com.brinolia.dingtalk.rsp;

import lombok.Data;

@Data
public class TraceQueryRsp {

    private String traceId;

    private Double longitude;

    private Double latitude;

    private Long time;
}
