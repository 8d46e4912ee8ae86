package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.CanChannel;

/**
 * CAN data source; the address is "canN:bitrate". Frames are ByteWrappers of a 4-byte id and the
 * payload padded to 8 bytes (see CanChannel).
 */
public class ImpCan extends AbsCommunication {

    public ImpCan(@NonNull String ctl, @NonNull ConnectionParam conn) {
        super(ctl, conn, CanChannel.class);
    }
}
