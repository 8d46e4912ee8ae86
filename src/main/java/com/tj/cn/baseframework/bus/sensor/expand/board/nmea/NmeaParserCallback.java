package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface NmeaParserCallback extends ParserCallback {
    /**
     * A GGA fix and its sentence without CRLF.
     */
    void ggaNotify(GGAEntity gga, String raw);

    /**
     * Heading of the antenna pair in degrees (HDT; TRA adds pitch, roll and the heading fix
     * quality, which is -1 when the sentence has none).
     */
    void headingNotify(double heading, float pitch, float roll, int quality);

    /**
     * Course over ground in degrees and speed in km/h (VTG, RMC).
     */
    void courseNotify(double course, double speed);
}
