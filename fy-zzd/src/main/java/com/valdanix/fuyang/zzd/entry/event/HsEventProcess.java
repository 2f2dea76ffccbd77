/*
 * MyBatis-Plus entity for one row of the event_process table, recording a single handling step of
 * an event. The step records the department it is assigned to, its deadline, status, handler,
 * timing and attached files. Lombok generates the accessors, builder and constructors. Timestamps
 * and the delete flag are left to the MyBatis-Plus auto-fill and logical-delete mechanisms.
 */
package com.valdanix.fuyang.zzd.entry.event;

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
import java.time.LocalDateTime;

/**
 * The builder needs the all-args constructor, which Lombok does not generate for it here because a
 * no-args constructor is also declared.
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
@TableName("event_process")
@ApiModel(value="HsEventProcess对象", description="")
public class HsEventProcess implements Serializable {

    private static final long serialVersionUID=1L;

    /**
     * Left null before insert; the database auto-increment assigns it and MyBatis-Plus writes it
     * back.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    @ApiModelProperty("事件id")
    @TableField("event_id")
    private Integer eventId;

    @ApiModelProperty("处理流程类型")
    @TableField("process_type")
    private Integer processType;

    @ApiModelProperty("指派到下个部门的部门id")
    @TableField("next_dep_id")
    private Integer nextDepId;

    @ApiModelProperty("说明")
    @TableField("remark")
    private String remark;

    @ApiModelProperty("处置时限")
    @TableField("time_limit")
    private LocalDateTime timeLimit;

    @ApiModelProperty("流程顺序")
    @TableField("order_index")
    private Integer orderIndex;

    /**
     * Filled at insert by MyBatis-Plus's meta-object handler, when one is registered.
     */
    @TableField(value = "create_time",fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * Refilled on both insert and update by the same handler.
     */
    @TableField(value = "update_time",fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * Deleting through the mapper sets this flag instead of removing the row, and generated
     * queries exclude flagged rows.
     */
    @TableLogic
    @TableField(value = "is_deleted",fill = FieldFill.INSERT)
    private Boolean deleted;

    @ApiModelProperty("机构id")
    @TableField("organization_id")
    private Integer organizationId;

    @ApiModelProperty("流程处理状态")
    @TableField("status")
    private Integer status;

    @ApiModelProperty("处理人id")
    @TableField("processor_id")
    private Integer processorId;

    @ApiModelProperty("消耗时间")
    @TableField("consume_time")
    private Integer consumeTime;

    @ApiModelProperty("文件")
    @TableField("file_id")
    private String fileId;

    @ApiModelProperty("消耗时间")
    @TableField("available_types")
    private String availableTypes;

    @ApiModelProperty("处理时间")
    @TableField("deal_time")
    private LocalDateTime dealTime;


}
