/*
 * Stand-in for the gateway SDK's work notice request: receivers, tenant and message JSON.
 */
package com.alibaba.xxpt.gateway.shared.api.request;

import lombok.Data;

@Data
public class OapiMessageWorkNotificationRequest {

    private String receiverIds;

    private String tenantId;

    private String msg;
}
