/*
 * Lets a parsing strategy hand received RTCM correction bytes to its server.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface CrosParserCallback extends ParserCallback {
    void diffNotify(byte[] rtcm);
}
