/*
 * Stand-in for the government DingTalk SDK's trace request TraceQueryReq: the fields sent to the gateway.
 */
package com.brinolia.dingtalk.req;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class TraceQueryReq extends TraceBaseReq {

    private String traceId;

    private Long startTime;

    private Long endTime;
}
