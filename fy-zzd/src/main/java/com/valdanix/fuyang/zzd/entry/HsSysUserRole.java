/*
 * Join row of sys_user_role that gives one user one role; a user with several roles has several
 * rows.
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
@TableName("sys_user_role")
@ApiModel(value="HsSysUserRole对象", description="用户角色")
public class HsSysUserRole implements Serializable {

    private static final long serialVersionUID=1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * Holds the id of a sys_user row.
     */
    @ApiModelProperty("用户id")
    @TableField("user_id")
    private Integer userId;

    /**
     * Holds the id of a sys_role row.
     */
    @ApiModelProperty("角色id")
    @TableField("role_id")
    private Integer roleId;

    /**
     * Deleting a link only flags this row, so the role drops out of that user's roles while the
     * role row and the other users' links stay.
     */
    @TableLogic
    @TableField(value = "is_deleted",fill = FieldFill.INSERT)
    private Boolean deleted;
}
