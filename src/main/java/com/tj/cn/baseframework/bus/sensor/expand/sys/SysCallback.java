/*
 * Receives what the sys parser decodes: a roller's track, rate replies and heartbeats.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.po.SysRate;
import com.tj.cn.baseframework.po.SysTrackModel;

public interface SysCallback extends ParserCallback {
    void notifySysTrack(String deviceId, SysTrackModel track);

    /**
     * Carries a decoded rate message back to the owner.
     */
    void replyMsg(SysRate raderRate);

    /**
     * status 0 is online, any other value offline.
     */
    void notifySysHeart(String deviceId, int status);
}
