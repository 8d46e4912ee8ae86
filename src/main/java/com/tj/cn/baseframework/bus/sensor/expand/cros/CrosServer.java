package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SR.SensorDeviceRegistry;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * Correction data from a CORS caster (NTRIP client, device "NTRIP"): over TCP the caster is
 * asked for the configured mountpoint with the account, except for a plain TCP base station;
 * over a serial port the RTCM arrives as it is. The rover's GGA goes up through
 * NetDiffInputBridge; the RTCM goes to the observers (NetDiffOutputBridge → radio).
 */
public class CrosServer extends SensorServer<CrosObserver, CrosSubject> implements CrosParserCallback {

    protected NtripEnum type = NtripEnum.NTRIP;

    public CrosServer(@NonNull String sensorKey) {
        super(sensorKey, new SubjectFactory<CrosSubject>() {
            @Override
            public CrosSubject create() {
                return new CrosSubject();
            }
        });
    }

    public void setNtripDevice(DeviceTransEnum trans, ConnectionParam param, NtripParam ntripParam, int diffType) {
        type = NtripEnum.fromInt(diffType);
        AbsCommunication client;
        switch (trans) {
            case TCP:
                client = new ImpTcpClient(SensorDeviceRegistry.NTRIP, param);
                break;
            case SerialPort:
                client = new ImpSerialPort(SensorDeviceRegistry.NTRIP, param);
                break;
            default:
                return;
        }
        boolean request = trans == DeviceTransEnum.TCP && type != NtripEnum.TCP;
        NtripStrategy strategy = new NtripStrategy(SensorDeviceRegistry.NTRIP, this);
        registerDevice(new NtripDevice(SensorDeviceRegistry.NTRIP, client, strategy, ntripParam, request, "CrosClient/1.0"));
    }

    public NtripEnum getType() {
        return type;
    }

    @Override
    public void diffNotify(byte[] rtcm) {
        if (subject != null) {
            subject.notifyDiff(rtcm);
        }
    }
}
