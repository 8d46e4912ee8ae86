package com.tj.cn.baseframework.bus.base;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Observers keyed by tag; adding an existing tag replaces its observer. Sensor threads notify
 * while the UI binds and unbinds, so the map is concurrent.
 */
public class Subject<O extends Observer> {

    private final ConcurrentHashMap<String, O> observers = new ConcurrentHashMap<>();

    public void addObserver(String tag, O observer) {
        observers.put(tag, observer);
    }

    public void removeObserver(String tag) {
        observers.remove(tag);
    }

    protected void notifySubject(ObserverNotify<O> notify) {
        for (O observer : observers.values()) {
            notify.notify(observer);
        }
    }
}
