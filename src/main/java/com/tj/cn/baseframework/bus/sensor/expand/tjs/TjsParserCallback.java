package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * request carries bytes the parser wants answered (echo or authentication), tjsNotify the four
 * values and stateNotify the parser state.
 */
public interface TjsParserCallback extends ParserCallback {
    void request(byte[] serialportBuffer);

    void tjsNotify(float fre, float amp, float vcv, float acc);

    void stateNotify(TjsMessageType state);
}
