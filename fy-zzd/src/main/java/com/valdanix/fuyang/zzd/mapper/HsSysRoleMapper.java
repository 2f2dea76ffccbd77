/*
 * Generic MyBatis-Plus CRUD mapper for role records, with no extra queries.
 */
package com.valdanix.fuyang.zzd.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.fuyang.zzd.entry.HsSysRole;

public interface HsSysRoleMapper extends BaseMapper<HsSysRole> {
}
