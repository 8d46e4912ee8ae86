/*
 * Forwards raw GGA sentences from a board server to the NTRIP device of a cros server, but only
 * while that device reports it is connected or receiving. bindSrcObserver subscribes to GGA
 * updates. bindDstObserver tracks the device state in isRec. The GGA callback reads crosServer and
 * isRec to decide whether to write. Both observers are registered under TAG, which the unbind
 * methods use to remove them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripEnum;

import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetDiffInputBridge extends SensorSeverBridge {

    // The bridge's own class name, so that DiffSDKInputBridge, bound to the same board, keeps
    // an observer of its own.
    private final String TAG = getClass().getSimpleName();
    private BoardServer boardServer;
    /**
     * Written by the device-state callback and read by the GGA callback; the atomic makes each
     * write visible to the other callback.
     */
    private AtomicBoolean isRec = new AtomicBoolean(false);
    private CrosServer crosServer;

    public NetDiffInputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer src) {
        boardServer = (BoardServer) src;
        boardServer.bindSubject(TAG, new BoardTrackObserver() {
            @Override
            public void ggaNotify(GGAEntity ggaEntity, String rawGga) {
                // A local copy, so that unBindDstObserver setting the field to null cannot break
                // the check-then-use below.
                CrosServer server = crosServer;
                if (server != null && isRec.get()) {  //差分局基准站时不转发
                    if (server.getType() == NtripEnum.DIFF) {
                        return;
                    }
                    if (server.getType() == NtripEnum.TCP) { //TCP基准站不更新
                        return;
                    }
                    SensorDevice sensorDevice = server.getDevice(dstDeviceKey());
                    if (sensorDevice != null) {
                        // Appends CRLF to each sentence and writes it as UTF-8.
                        String gga = rawGga + "\r\n";
                        ByteWrapper byteWrapper = new ByteWrapper();
                        byteWrapper.setBytes(gga.getBytes(Charset.forName("UTF-8")));
                        sensorDevice.blockWrite(byteWrapper);
                    }
                }
            }
        });
    }

    /**
     * The device of the bound server that the GGA is written to.
     */
    protected String dstDeviceKey() {
        return "NTRIP";
    }

    @Override
    public void bindDstObserver(SensorServer dst) {
        crosServer = (CrosServer) dst;
        crosServer.bindDeviceObserver(TAG, new SensorDeviceObserver() {
            @Override
            public void deviceStateNotify(SensorDeviceState deviceState) {
                // The expected device key is decoded from this bridge's own key. States from any
                // other device are ignored.
                String dstBridgeKey = Generator.decodeDstBridge(getKey());
                String deviceKey = Generator.decodeDstKeeper(dstBridgeKey);
                if (deviceState.getDeviceKey().equals(deviceKey)) { //message only from match server not self server
                    DeviceStateEnum stateEnum = DeviceStateEnum.int2map(deviceState.getType());
                    // States not listed in either branch leave isRec unchanged.
                    if (stateEnum == DeviceStateEnum.RECV || stateEnum == DeviceStateEnum.CONNECT) {
                        isRec.set(true);
                    } else if (stateEnum == DeviceStateEnum.FAIL ||
                            stateEnum == DeviceStateEnum.DISCONNECT ||
                            stateEnum == DeviceStateEnum.CLOSE) {
                        isRec.set(false);
                    }
                }
            }
        });
    }

    @Override
    public void unBindSrcObserver(SensorServer src) {
        // The stored field is replaced with the given server before its subject is unbound.
        boardServer = (BoardServer) src;
        boardServer.unBindSubject(TAG);
    }

    @Override
    public void unBindDstObserver(SensorServer dst) {
        // Uses the stored server and ignores dst, so this must follow bindDstObserver. A second
        // call finds crosServer null and throws. Once the field is cleared, the GGA callback stops
        // forwarding.
        crosServer.unBindDeviceObserver(TAG);
        crosServer = null;
    }
}
