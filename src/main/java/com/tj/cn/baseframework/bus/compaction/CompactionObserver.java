/*
 * Base observer whose three callbacks do nothing, so subclasses override only the notifications
 * they need from CompactionSubject.
 */
package com.tj.cn.baseframework.bus.compaction;

import com.tj.cn.baseframework.po.SysTrackModel;

public class CompactionObserver {

    public void ownerDataNotify(String deviceId, SysTrackModel data) {

    }

    public void ownerTrackNotify(String deviceId, SysTrackModel data) {

    }

    public void ownerDisplayNotify(float speed, float vcv, int dynamic, float temperature, float dlta) {

    }
}
