/*
 * Stand-in for the gateway SDK's work notice response, as the gateway answers it.
 */
package com.alibaba.xxpt.gateway.shared.api.response;

import com.alibaba.fastjson.JSONObject;

import lombok.Data;

@Data
public class OapiMessageWorkNotificationResponse {

    private Boolean success;

    private String errorMsg;

    private JSONObject content;
}
