/*
 * User service contract with only inherited IService CRUD operations.
 */
package com.valdanix.fuyang.zzd.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.fuyang.zzd.entry.HsSysUser;

public interface HsSysUserService extends IService<HsSysUser> {
}
