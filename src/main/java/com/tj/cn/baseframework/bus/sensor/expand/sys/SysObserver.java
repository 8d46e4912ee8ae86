package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.po.SysTrackModel;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Tracks and presence of the other rollers. Every callback has an empty body; an observer
 * overrides what it needs.
 */
public class SysObserver implements Observer {

    /**
     * The observer counts the latch down once it has handled the block.
     */
    public void sysTrackBlockNotify(String sysItfId, List<SysTrackModel> models, CountDownLatch latch) {
    }

    public void sysTrackAsynNotify(String sysItfId, SysTrackModel track) {
    }

    public void sysDisconnectOk(String sysItfId) {
    }

    public void sysDiscoveryNotify(ConnectionParam param, String deviceId, long time) {
    }

    public void sysOfflineNotify(ConnectionParam param, String deviceId, long time) {
    }
}
