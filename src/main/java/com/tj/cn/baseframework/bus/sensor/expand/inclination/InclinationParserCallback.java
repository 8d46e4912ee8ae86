package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Raw angles in degrees as the inclinometer reports them.
 */
public interface InclinationParserCallback extends ParserCallback {
    void angleNotify(float x, float y, float z);
}
