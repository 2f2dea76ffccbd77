/*
 * Generic MyBatis-Plus CRUD mapper for user records; the @Mapper annotation lets MyBatis-Spring
 * register it as a mapper bean.
 */
package com.valdanix.fuyang.zzd.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.fuyang.zzd.entry.HsSysUser;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface HsSysUserMapper extends BaseMapper<HsSysUser> {
}
