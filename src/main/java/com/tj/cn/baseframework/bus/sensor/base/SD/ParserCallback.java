package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * Marker for the callbacks a parser hands its decoded values to. Each strategy casts
 * getCallback() to its own sub-interface.
 */
public interface ParserCallback {
}
