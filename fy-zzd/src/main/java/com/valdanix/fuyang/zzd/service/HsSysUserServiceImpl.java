/*
 * Spring service giving user records the stock MyBatis-Plus ServiceImpl CRUD behaviour through the
 * user mapper, with nothing added.
 */
package com.valdanix.fuyang.zzd.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.fuyang.zzd.entry.HsSysUser;
import com.valdanix.fuyang.zzd.mapper.HsSysUserMapper;

import org.springframework.stereotype.Service;

@Service
public class HsSysUserServiceImpl extends ServiceImpl<HsSysUserMapper, HsSysUser> implements HsSysUserService {
}
