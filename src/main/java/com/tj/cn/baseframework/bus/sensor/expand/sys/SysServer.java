/*
 * Manages one shared TCP link to compaction devices and relays what arrives on it to a SysSubject.
 * The three-argument constructor wires an ImpTcpClient to a SysParser. The parser's callback
 * forwards decoded tracks to the subject and turns heartbeat status into discovery or offline
 * notices. The constructor then registers the client and parser as one SysDevice named "SYS". The
 * other methods look that device up by the same key to send tracks or heartbeats out, or to remove
 * a vehicle. Every notice goes through the subject only when it is not null.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.po.SysRate;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 设备管理容器
 */

public class SysServer extends SensorServer<SysObserver, SysSubject> {

    /**
     * Set only by the three-argument constructor; with the one-argument constructor it stays null.
     */
    private DeviceTransEnum trans;

    public SysServer(@NonNull String sensorKey) {
        // Passes a factory that builds a fresh SysSubject for the base class.
        super(sensorKey, new SubjectFactory<SysSubject>() {
            @Override
            public SysSubject create() {
                return new SysSubject();
            }
        });
    }

    /**
     * 压实MDU与压路机连接时采用TCP双工通信
     *
     * @param sensorKey 压路机唯一标识号
     * @param trans     设备传输方式
     * @param param     同/异步传输配置信息
     */
    public SysServer(@NonNull String sensorKey, DeviceTransEnum trans, ConnectionParam param) {

        this(sensorKey);

        this.trans = trans;

        //连接扩展压实器
        switch (trans) {
            // Only TCP is handled, so for any other transport nothing is registered here. A null
            // trans makes this switch throw a NullPointerException.
            case TCP:
                AbsCommunication client = new ImpTcpClient("SYS", param);
                MultiSensorStrategy strategy = new SysParser("SYS", new SysCallback() {

                    @Override
                    public void notifySysTrack(String deviceId, SysTrackModel track) {
                        try {
                            if (subject != null) {
                                Log.d("SysTest", track.VehicleID + " Order:" + track.OrderNum);
                                subject.notifySysTrack(deviceId, track);
                            }
                        } catch (Exception ex) {
                            Log.e("CrashHandler", "notifySysTrack:" + ex.getMessage());
                        }
                    }

                    @Override
                    public void replyMsg(SysRate raderRate) {

                    }

                    @Override
                    public void notifySysHeart(String deviceId, int status) {
                        // Status 0 from the parser means online, so the device is announced with
                        // the current time; any other value marks it offline.
                        if (status == 0) {
                            SysServer.this.discovery(param, deviceId, System.currentTimeMillis());
                        } else {
                            SysServer.this.unDiscovery(param, deviceId, System.currentTimeMillis());
                        }
                    }
                });

                // The client and the parser share the "SYS" name, which is also the key the other
                // methods pass to getDevice.
                SysDevice device = new SysDevice("SYS", client, strategy);

                registerDevice(device);
                break;
        }
    }

    public void discovery(ConnectionParam param, String deviceId, long time) {
        if (subject != null) {
            subject.notifyDiscovery(param, deviceId, time);
        }
    }

    public void unDiscovery(ConnectionParam param, String deviceId, long time) {
        if (subject != null) {
            subject.notifyOffline(param, deviceId, time);
        }
    }

    /**
     * 从服务容器移除该车辆
     *
     * @param car 车辆Id
     */
    public void reduce(String car) {
        try {
            // The vehicle's registration key is derived from the "SYS" prefix and the car id, and
            // it is this key, not "SYS", that is unregistered below.
            String keys = Generator.encodeSysCar("SYS", car);

            SysDevice device = (SysDevice) getDevice("SYS");

            if (device != null) {
                ConnectionParam param = device.getConnection();

                //检测设备是否复用
                SysDevice occupationDevice = (SysDevice) isOccupation(param.getAddress(), keys);
                // When isOccupation returns a device, the registration is kept. In both branches
                // the subject is told the car was disconnected, so callers get the same notice
                // either way.
                if (occupationDevice != null) {
                    System.out.println("SysServer移除车辆:" + car + " 当前还有其他车辆用此连接");
                    if (subject != null) {
                        subject.notifySysDisconnectOk(car);
                    }
                } else {
                    unReisgterDevice(keys);
                    System.out.println("SysServer移除车辆:" + car);
                    if (subject != null) {
                        subject.notifySysDisconnectOk(car);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("CrashHandler", "" + ex.getMessage());
        }
    }

    public boolean notifyOwnerTrack(SysTrackModel track) {
        boolean result = false;
        try {
            // With the one-argument constructor trans is null, so this switch throws, the catch
            // logs it and false is returned.
            switch (trans) {
                case TCP:
                    SysDevice device = (SysDevice) getDevice("SYS");
                    if (device != null) {
                        byte[] bytes = SysUtil.BuildResponseStream(SysMessageType.SysTrack.toInt(), track.toBinary());

                        ByteWrapper wrapper = new ByteWrapper();
                        wrapper.setBytes(bytes);

                        // The track is encoded as a SysTrack frame and written with blockWrite.
                        // The result is that write's outcome, or false when no device is found.
                        result = device.blockWrite(wrapper);
                    }
                    break;
            }
        } catch (Exception ex) {
            Log.e("CrashHandler", "notifyOwnerTrack:" + ex.getMessage());
        }
        return result;
    }

    public void notifySysTrackBlock(String deviceId, List<SysTrackModel> list, CountDownLatch latch) {
        if (subject != null) {
            ((SysSubject) subject).notifySysTrackBlock(deviceId, list, latch);
        }
    }

    public void notifyHeart(String deviceId) {
        HeartBeat beat = new HeartBeat();
        beat.deviceId = deviceId;
        // State 0 matches the status value the parser in this package treats as online.
        beat.state = 0;
        byte[] bytes = SysUtil.BuildResponseStream(SysMessageType.Heart.toInt(), beat.toBinary());

        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(bytes);

        SysDevice device = (SysDevice) getDevice("SYS");
        if (device != null) {
            // Unlike notifyOwnerTrack, this write is asynchronous, reports no result, and does not
            // depend on trans.
            device.asynWrite(wrapper);
        }
    }
}
