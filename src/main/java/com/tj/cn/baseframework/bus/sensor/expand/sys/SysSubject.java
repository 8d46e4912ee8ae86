/*
 * Relays SYS events to the SysObserver instances through the inherited notifySubject. Each notify
 * method wraps exactly one observer callback in an ObserverNotify, passing its arguments on
 * unchanged. The parameters are final so the anonymous class can capture them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.po.SysTrackModel;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SysSubject extends Subject<SysObserver> {

    /**
     * Carries a single track, the asynchronous counterpart of the block form below.
     */
    public void notifySysTrack(final String deviceId, final SysTrackModel track) {
        notifySubject(new ObserverNotify<SysObserver>() {
            @Override
            public void notify(SysObserver observer) {
                observer.sysTrackAsynNotify(deviceId, track);
            }
        });
    }

    /**
     * The same latch reaches each observer, and each one counts it down after handling the block,
     * so a thread waiting on it depends on every observer doing so.
     */
    public void notifySysTrackBlock(final String deviceId, final List<SysTrackModel> list, final CountDownLatch latch) {
        notifySubject(new ObserverNotify<SysObserver>() {
            @Override
            public void notify(SysObserver observer) {
                observer.sysTrackBlockNotify(deviceId, list, latch);
            }
        });
    }

    public void notifyDiscovery(final ConnectionParam param, final String deviceId, final long time) {
        notifySubject(new ObserverNotify<SysObserver>() {
            @Override
            public void notify(SysObserver observer) {
                observer.sysDiscoveryNotify(param, deviceId, time);
            }
        });
    }

    public void notifyOffline(final ConnectionParam param, final String deviceId, final long time) {
        notifySubject(new ObserverNotify<SysObserver>() {
            @Override
            public void notify(SysObserver observer) {
                observer.sysOfflineNotify(param, deviceId, time);
            }
        });
    }

    public void notifySysDisconnectOk(final String deviceId) {
        notifySubject(new ObserverNotify<SysObserver>() {
            @Override
            public void notify(SysObserver observer) {
                observer.sysDisconnectOk(deviceId);
            }
        });
    }
}
