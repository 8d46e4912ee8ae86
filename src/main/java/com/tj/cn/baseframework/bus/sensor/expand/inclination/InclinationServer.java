package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SR.SensorDeviceRegistry;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The inclinometer (device "INCLINATION"), polled when its connection is active. Observers get x
 * and y less the stored zero (angleX/angleY), z as read, and the total tilt. clearZero stores the
 * current x and y as the new zero. The 0x68 protocol is the only one known, so angleType selects
 * nothing yet; it is read at address 0 (the broadcast address of that protocol).
 */
public class InclinationServer extends SensorServer<InclinationObserver, InclinationSubject>
        implements InclinationParserCallback {

    private volatile float rawX;
    private volatile float rawY;
    private volatile float zeroX;
    private volatile float zeroY;

    public InclinationServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans, int angleType) {
        super(sensorKey, new SubjectFactory<InclinationSubject>() {
            @Override
            public InclinationSubject create() {
                return new InclinationSubject();
            }
        });
        zeroX = ConfigUtil.getInstance().getAngleX();
        zeroY = ConfigUtil.getInstance().getAngleY();
        AbsCommunication client = null;
        switch (trans) {
            case SerialPort:
                client = new ImpSerialPort(SensorDeviceRegistry.INCLINATION, param);
                break;
            case TCP:
                client = new ImpTcpClient(SensorDeviceRegistry.INCLINATION, param);
                break;
            default:
                break;
        }
        if (client != null) {
            InclinationStrategy strategy = new InclinationStrategy(SensorDeviceRegistry.INCLINATION, 0, this);
            registerDevice(new SensorDevice(SensorDeviceRegistry.INCLINATION, client, strategy));
        }
    }

    public void clearZero() {
        zeroX = rawX;
        zeroY = rawY;
        ConfigUtil.getInstance().setAngleX(String.valueOf(zeroX));
        ConfigUtil.getInstance().setAngleY(String.valueOf(zeroY));
    }

    @Override
    public void angleNotify(float x, float y, float z) {
        rawX = x;
        rawY = y;
        float dx = x - zeroX;
        float dy = y - zeroY;
        double cos = Math.cos(Math.toRadians(dx)) * Math.cos(Math.toRadians(dy));
        float vertical = (float) Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos))));
        if (subject != null) {
            subject.notifyAngle(dx, dy, z, vertical);
        }
    }
}
