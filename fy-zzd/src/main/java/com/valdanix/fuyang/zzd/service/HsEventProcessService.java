/*
 * Service for event process records: inherited IService CRUD plus a lookup of one process row per
 * event.
 */
package com.valdanix.fuyang.zzd.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.fuyang.zzd.entry.event.HsEventProcess;

public interface HsEventProcessService extends IService<HsEventProcess> {
    HsEventProcess getLastProcess(Integer eventId);
}
