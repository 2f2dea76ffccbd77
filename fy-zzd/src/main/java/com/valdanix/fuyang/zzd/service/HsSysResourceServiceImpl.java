/*
 * Turns the flat resource set returned for an id into WEB and APP trees on one response DTO:
 * resources are grouped by type, each group is sorted by order index, and then generateTree picks
 * the roots while getChildren recursively attaches descendants.
 */
package com.valdanix.fuyang.zzd.service;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.valdanix.fuyang.zzd.entry.HsSysResource;
import com.valdanix.fuyang.zzd.mapper.HsSysResourceMapper;
import com.valdanix.hs.basic.api.dto.enums.TerminalEnum;
import com.valdanix.hs.basic.api.dto.response.sys.SysResourceDTO;
import com.valdanix.hs.basic.api.dto.response.sys.SysUserResourceDTO;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HsSysResourceServiceImpl extends ServiceImpl<HsSysResourceMapper, HsSysResource> implements HsSysResourceService {

    @Resource
    private HsSysResourceMapper hsSysResourceMapper;

    @Override
    public SysUserResourceDTO getUserResource(Integer id) {
        Set<SysResourceDTO> sysResourceDTOS = hsSysResourceMapper.selectUserResourceList(id);
        SysUserResourceDTO result = new SysUserResourceDTO();
        // A null or empty set leaves both the web and the app resources unset on the returned DTO,
        // rather than set to empty lists.
        if(CollUtil.isNotEmpty(sysResourceDTOS)){
            sysResourceDTOS.stream().collect(Collectors.groupingBy(SysResourceDTO::getType))
                    .forEach((type, list) -> {
                        // Sorting first fixes sibling order because both tree methods scan the
                        // list in sequence: root A (order 1) with children B (order 3) and C
                        // (order 2) becomes A with children [C, B].
                        list.sort(Comparator.comparing(SysResourceDTO::getOrderIndex));
                        // Groups whose type is neither WEB nor APP are dropped.
                        if (TerminalEnum.WEB.getType().equals(type)){
                            result.setWebResource(generateTree(list));
                        }
                        if (TerminalEnum.APP.getType().equals(type)){
                            result.setAppResource(generateTree(list));
                        }
                    });
        }
        return result;
    }


    // Resources without a parent become roots; children are attached recursively
    private List<SysResourceDTO> generateTree(List<SysResourceDTO> sysResourceDTOS){
        List<SysResourceDTO> result = Lists.newArrayList();
        for (SysResourceDTO e : sysResourceDTOS) {
            if (null == e.getParentId()){
                e.setChildren(getChildren(sysResourceDTOS, e.getId()));
                result.add(e);
            }
        }
        return result;
    }

    private List<SysResourceDTO> getChildren(List<SysResourceDTO> sysResourceDTOS, Integer id){
        List<SysResourceDTO> result = Lists.newArrayList();
        for (SysResourceDTO e : sysResourceDTOS) {
            // Only resources in the same type group are searched, so a resource whose parent sits
            // in another group, or is absent, is never attached to any tree.
            if (id.equals(e.getParentId())){
                e.setChildren(getChildren(sysResourceDTOS, e.getId()));
                result.add(e);
            }
        }
        return result;
    }


}
