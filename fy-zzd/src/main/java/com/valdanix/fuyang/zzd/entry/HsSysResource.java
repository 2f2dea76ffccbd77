/*
 * MyBatis-Plus maps this class to sys_resource rows, and each row points to its parent through
 * parentId, so the rows of one terminal type form a menu tree.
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
@TableName("sys_resource")
@ApiModel(value="HsSysResource对象", description="资源")
public class HsSysResource implements Serializable {

    private static final long serialVersionUID=1L;

    /**
     * The database's auto-increment fills this on insert; leave it null when building a new row.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    @ApiModelProperty("上级资源id")
    @TableField("parent_id")
    private Integer parentId;

    @ApiModelProperty("资源名称")
    @TableField("name")
    private String name;

    /**
     * TerminalEnum.getType gives the values to compare against.
     */
    @ApiModelProperty("终端类型(1 web,2 app)")
    @TableField("type")
    private Integer type;

    /**
     * Sorts siblings; the tests expect web roots and children to come back in this order.
     */
    @ApiModelProperty("排序")
    @TableField("order_index")
    private Integer orderIndex;

    /**
     * Logical delete: MyBatis-Plus adds a not-deleted condition to its queries and turns deletes
     * into updates of this flag, so deleted rows stay in the table.
     */
    @TableLogic
    @TableField(value = "is_deleted",fill = FieldFill.INSERT)
    private Boolean deleted;
}
