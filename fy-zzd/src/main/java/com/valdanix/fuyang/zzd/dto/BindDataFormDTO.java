/*
 * Form for binding a gateway login to a local account: each of the three fields is rejected by
 * bean validation when null, empty or only whitespace.
 */
package com.valdanix.fuyang.zzd.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import javax.validation.constraints.NotBlank;

@Data
@ApiModel("首次登陆绑定用户表单")
public class BindDataFormDTO {

    @NotBlank(message = "免登授权码不能为空")
    @ApiModelProperty("免登授权码")
    private String authCode;

    @NotBlank(message = "用户名不能为空")
    @ApiModelProperty("用户名")
    private String userName;

    @NotBlank(message = "密码不能为空")
    @ApiModelProperty("密码")
    private String passWord;
}
