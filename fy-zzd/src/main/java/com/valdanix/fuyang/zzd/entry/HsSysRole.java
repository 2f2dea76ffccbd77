/*
 * Role row of sys_role, which reaches users only through sys_user_role join rows.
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
@TableName("sys_role")
@ApiModel(value="HsSysRole对象", description="角色")
public class HsSysRole implements Serializable {

    private static final long serialVersionUID=1L;

    /**
     * The database's auto-increment fills this on insert.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    @ApiModelProperty("角色名称")
    @TableField("name")
    private String name;

    /**
     * Logical delete: MyBatis-Plus hides flagged rows from its queries and turns deletes into flag
     * updates, and the tests expect a deleted role to be left out of a user's roles.
     */
    @TableLogic
    @TableField(value = "is_deleted",fill = FieldFill.INSERT)
    private Boolean deleted;
}
