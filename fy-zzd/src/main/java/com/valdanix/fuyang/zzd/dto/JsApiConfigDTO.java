package com.valdanix.fuyang.zzd.dto;

import lombok.Data;

/**
 * JS API config handed to the front end; signature covers ticket, nonceStr, timeStamp and url.
 */
@Data
public class JsApiConfigDTO {

    private String agentId;

    private String corpId;

    /**
     * timeStamp and nonceStr must be sent exactly as they were signed.
     */
    private String timeStamp;

    private String nonceStr;

    private String signature;
}
