/*
 * Resource service contract: inherited IService CRUD plus building a user's resource trees from a
 * numeric id.
 */
package com.valdanix.fuyang.zzd.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.fuyang.zzd.entry.HsSysResource;
import com.valdanix.hs.basic.api.dto.response.sys.SysUserResourceDTO;

public interface HsSysResourceService extends IService<HsSysResource> {
    SysUserResourceDTO getUserResource(Integer id);
}
