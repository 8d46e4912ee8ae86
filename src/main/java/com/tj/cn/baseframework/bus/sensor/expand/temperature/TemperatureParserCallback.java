/*
 * Callback through which a parser strategy such as FST600_400Strategy hands a decoded temperature
 * to its owner.
 */
package com.tj.cn.baseframework.bus.sensor.expand.temperature;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface TemperatureParserCallback extends ParserCallback {
    void temperatureNotify(float temperature);
}
