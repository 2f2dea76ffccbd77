/*
 * Implements the event process service on ServiceImpl, adding a single-row query that fetches an
 * event's process row whose status is 0.
 */
package com.valdanix.fuyang.zzd.service;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.fuyang.zzd.entry.event.HsEventProcess;
import com.valdanix.fuyang.zzd.mapper.HsEventProcessMapper;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HsEventProcessServiceImpl extends ServiceImpl<HsEventProcessMapper, HsEventProcess>
        implements HsEventProcessService {
    @Resource
    private HsEventProcessMapper processMapper;

    @Override
    public HsEventProcess getLastProcess(Integer eventId) {
        // Matches rows with this event id and status equal to 0; selectOne returns null when none
        // match and fails when more than one does, so at most one such row per event is expected.
        LambdaQueryWrapper<HsEventProcess> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(HsEventProcess::getEventId, eventId)
                .eq(HsEventProcess::getStatus, 0);
        return processMapper.selectOne(queryWrapper);
    }
}
