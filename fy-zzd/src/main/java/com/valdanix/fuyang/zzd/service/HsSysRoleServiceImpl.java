/*
 * Spring service giving role records the stock MyBatis-Plus ServiceImpl CRUD behaviour through the
 * role mapper, with nothing added.
 */
package com.valdanix.fuyang.zzd.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.fuyang.zzd.entry.HsSysRole;
import com.valdanix.fuyang.zzd.mapper.HsSysRoleMapper;

import org.springframework.stereotype.Service;

@Service
public class HsSysRoleServiceImpl extends ServiceImpl<HsSysRoleMapper, HsSysRole> implements HsSysRoleService {
}
