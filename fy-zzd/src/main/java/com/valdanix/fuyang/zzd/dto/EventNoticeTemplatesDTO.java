/*
 * Body posted to the event notice route: eventId decides who is told, and userName, operation and
 * eventName are joined into the notice text.
 */
package com.valdanix.fuyang.zzd.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
@ApiModel("事件通知")
public class EventNoticeTemplatesDTO {

    @ApiModelProperty("事件id")
    private Integer eventId;

    @ApiModelProperty("操作人")
    private String userName;

    @ApiModelProperty("操作")
    private String operation;

    @ApiModelProperty("事件名称")
    private String eventName;
}
