/*
 * A sensor device whose connected() hook acts only when its strategy is a CQCD2000Parser. It puts
 * the parser back into pre-auth mode and writes a request made of 55 00 followed by the bytes of
 * the terminal id from SysOperator.getTerminalId(). Other strategies get no action on connect.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

public class TJSDevice extends SensorDevice {
    private static final String TAG = "TJSDevice";

    public TJSDevice(@NonNull String deviceKey,
                     @NonNull AbsCommunication dataSource,
                     MultiSensorStrategy parser) {
        super(deviceKey, dataSource, parser);

    }


    @Override
    public void connected() {
        MultiSensorStrategy parser =  getStrategy();
        if(parser instanceof CQCD2000Parser){
            CQCD2000Parser cqcd2000Parser = (CQCD2000Parser)parser;
            // The reset comes first so the reply to the request below is framed by the pre-auth
            // rules.
            cqcd2000Parser.setAuth0(false);

            //——————————————获取设备标识ID——————————————
            String snToken = SysOperator.getTerminalId();
            LogToFile.d(TAG, "connected:" + snToken);
            // With an empty or null id nothing is sent, and the parser stays in pre-auth mode.
            if (!TextUtils.isEmpty(snToken)) {
                //——————————————转码——————————————
                byte[] snTokenByte = snToken.getBytes();
                //——————————————组装指令——————————————
                byte[] data = new byte[]{0x55, 0x00};

                // Example: the id "AB" gives 55 00 41 42. getBytes() uses the platform default
                // charset.
                byte[] cmd = new byte[snTokenByte.length + data.length];
                System.arraycopy(data, 0, cmd, 0, data.length);
                System.arraycopy(snTokenByte, 0, cmd, data.length, snTokenByte.length);

                ByteWrapper wrapper = new ByteWrapper();
                wrapper.setBytes(cmd);
                blockWrite(wrapper);
                LogToFile.d(TAG, "request:" + ByteUtils.bytesToHexTrim(cmd));
            }
        }

    }
}
