package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SR.SensorDeviceRegistry;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripDevice;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripEnum;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripStrategy;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The correction service reached with its service account (device "SIXENTS"): the account's
 * caster at the configured address is asked for the mountpoint as an NTRIP client, with the
 * access key and secret as user and password and the device serial number in the agent. The GGA
 * goes up through DiffSDKInputBridge, the RTCM to the observers (DiffSDKOutputBridge → radio).
 */
public class SixentsServer extends CrosServer {

    public SixentsServer(@NonNull String sensorKey, SdkCorsParam param, DeviceTransEnum trans) {
        super(sensorKey);
        type = NtripEnum.fromInt(param.getType());
        if (trans == DeviceTransEnum.TCP) {
            NtripParam account = new NtripParam();
            account.setUserId(param.getAk());
            account.setPwd(param.getAs());
            account.setMountpoint(param.getMountpoint());
            ImpTcpClient client = new ImpTcpClient(SensorDeviceRegistry.SIXENTS, param);
            NtripStrategy strategy = new NtripStrategy(SensorDeviceRegistry.SIXENTS, this);
            registerDevice(new NtripDevice(SensorDeviceRegistry.SIXENTS, client, strategy, account,
                    type != NtripEnum.TCP, "SdkCors/1.0 " + param.getSn()));
        }
    }
}
