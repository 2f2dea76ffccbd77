/*
 * Stand-in for the government DingTalk SDK's trace request TraceReq: the fields sent to the gateway.
 */
package com.brinolia.dingtalk.req;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class TraceReq extends TraceBaseReq {

    private String traceId;

    private Integer reportPeriod;

    private Integer collectPeriod;

    private Integer pushPeriod;
}
