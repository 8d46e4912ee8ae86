package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.commonutils.utils.byteHelper.DeepClone;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Observers keyed by tag; adding an existing tag replaces its observer. Dialogs bind and unbind
 * while the board thread notifies, so the map is concurrent.
 */
public class MouldSubject {

    private ConcurrentHashMap<String, MouldObserver> observers = new ConcurrentHashMap<>();

    public MouldSubject() {

    }

    public void addObserver(String tag, MouldObserver observer) {
        observers.put(tag, observer);
    }

    public void removeObserver(String tag) {
        observers.remove(tag);
    }

    /**
     * Each observer gets its own deep copy, so changes made by one reach neither the others nor
     * the caller's track.
     */
    public void mouldTrackNotify(MouldTrack track) {
        for (MouldObserver observer : observers.values()) {
            MouldTrack copy = (MouldTrack) DeepClone.deepClone(track);
            observer.mouldTrackNotify(copy);
        }
    }
}
