/*
 * Local account row in sys_user that a gateway login binds to by storing the gateway's account id
 * and tenant id on it.
 */
package com.valdanix.fuyang.zzd.entry;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
@TableName("sys_user")
@ApiModel(value="HsSysUser对象", description="用户")
public class HsSysUser implements Serializable {

    private static final long serialVersionUID=1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    @ApiModelProperty("用户名")
    @TableField("username")
    private String username;

    /**
     * Compared with the form's password when binding; the tests expect it never to appear in the
     * login answer.
     */
    @ApiModelProperty("密码")
    @TableField("password")
    private String password;

    /**
     * Null until a bind; the tests expect binding an account that is already used to move it to
     * the new user, so one account id ends up on at most one row.
     */
    @ApiModelProperty("浙政钉账号id")
    @TableField("account_id")
    private String accountId;

    /**
     * Written together with accountId from the tenant the gateway reports for that account.
     */
    @ApiModelProperty("浙政钉租户id")
    @TableField("tenant_id")
    private String tenantId;

    @ApiModelProperty("机构id")
    @TableField("organization_id")
    private Integer organizationId;

    /**
     * Logical delete: MyBatis-Plus hides flagged rows from its queries and turns deletes into flag
     * updates.
     */
    @TableLogic
    @TableField(value = "is_deleted",fill = FieldFill.INSERT)
    private Boolean deleted;
}
