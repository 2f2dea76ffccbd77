/*
 * MyBatis-Plus CRUD mapper for resource records, plus one custom MyBatis query.
 */
package com.valdanix.fuyang.zzd.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.fuyang.zzd.entry.HsSysResource;
import com.valdanix.hs.basic.api.dto.response.sys.SysResourceDTO;

import java.util.Set;

import org.apache.ibatis.annotations.Param;

public interface HsSysResourceMapper extends BaseMapper<HsSysResource> {

    /**
     * The argument is bound under the name id, and the resources come back as a Set rather than a
     * list.
     */
    Set<SysResourceDTO> selectUserResourceList(@Param("id") Integer id);
}
