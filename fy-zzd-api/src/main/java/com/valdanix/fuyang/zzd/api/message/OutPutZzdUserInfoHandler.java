/*
 * Declares a Spring Cloud Stream output binding that other code can send messages through.
 */
package com.valdanix.fuyang.zzd.api.message;

import org.springframework.cloud.stream.annotation.Output;
import org.springframework.messaging.MessageChannel;

public interface OutPutZzdUserInfoHandler {
    String OUTPUT_ZZD_USER_INFO = "OutPutZzdUserInfo";

    @Output(OUTPUT_ZZD_USER_INFO)
    MessageChannel outPutZzdUserInfo();
}
