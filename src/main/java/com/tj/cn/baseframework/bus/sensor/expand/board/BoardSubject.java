/*
 * Turns each board result into one notifySubject call whose callback invokes the matching
 * BoardTrackObserver method. For every GGA fix, BoardServer calls notifyGga, notifyTrack and
 * notifyEntity in that order.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;

public class BoardSubject extends Subject<BoardTrackObserver> {

    /**
     * The parameters are final so the anonymous callbacks can capture them. Every observer
     * receives the same gga, track or entity object, and this code makes no copy.
     */
    public void notifyGga(final GGAEntity gga, final String raw) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.ggaNotify(gga, raw);
            }
        });
    }

    public void notifyTrack(final BoardTrack track) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.trackNotify(track);
            }
        });
    }

    public void notifyEntity(final BoardEntity entity) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.entityNotify(entity);
            }
        });
    }
}
