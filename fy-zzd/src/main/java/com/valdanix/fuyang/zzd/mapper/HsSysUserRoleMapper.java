/*
 * Generic MyBatis-Plus CRUD mapper for user-to-role link records, with no extra queries.
 */
package com.valdanix.fuyang.zzd.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.fuyang.zzd.entry.HsSysUserRole;

public interface HsSysUserRoleMapper extends BaseMapper<HsSysUserRole> {
}
