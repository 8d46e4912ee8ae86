package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;

/**
 * What the board hands on for each GGA fix: the parsed sentence with its raw text (no CRLF), the
 * track and the status snapshot. Every callback has an empty body; each user overrides the one it
 * needs.
 */
public class BoardTrackObserver implements Observer {

    public void ggaNotify(GGAEntity ggaEntity, String rawGga) {
    }

    public void trackNotify(BoardTrack boardTrack) {
    }

    public void entityNotify(BoardEntity boardEntity) {
    }
}
