/*
 * Spring service giving user-to-role link records the stock MyBatis-Plus ServiceImpl CRUD
 * behaviour through their mapper, with nothing added.
 */
package com.valdanix.fuyang.zzd.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.fuyang.zzd.entry.HsSysUserRole;
import com.valdanix.fuyang.zzd.mapper.HsSysUserRoleMapper;

import org.springframework.stereotype.Service;

@Service
public class HsSysUserRoleServiceImpl extends ServiceImpl<HsSysUserRoleMapper, HsSysUserRole> implements HsSysUserRoleService {
}
