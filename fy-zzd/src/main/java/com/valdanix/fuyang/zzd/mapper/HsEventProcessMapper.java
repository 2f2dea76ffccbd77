/*
 * Generic MyBatis-Plus CRUD mapper for event process records, adding no queries of its own.
 */
package com.valdanix.fuyang.zzd.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.fuyang.zzd.entry.event.HsEventProcess;

public interface HsEventProcessMapper extends BaseMapper<HsEventProcess> {
}
