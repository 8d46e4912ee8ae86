/*
 * Fans each channel event out to every observer registered at that moment, keyed by tag, so
 * several consumers can share one channel. The concurrent map lets observers be added or removed
 * while an event is being delivered without an exception, but it fixes no order among observers.
 * Each forwarding method calls the observers one after another on the caller's thread, so a slow
 * observer delays the rest and one that throws stops delivery to the rest.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Forwards channel events to the observers bound by tag. Adding a tag again replaces its
 * observer. Events run on the channel's thread.
 */
public class ChannelSubject {

    private final ConcurrentHashMap<String, ChannelObserver> observers = new ConcurrentHashMap<>();

    public void addObserver(String tag, ChannelObserver observer) {
        // A later put under the same tag replaces the earlier observer, so one tag never receives
        // an event twice.
        observers.put(tag, observer);
    }

    public void removeObserver(String tag) {
        observers.remove(tag);
    }

    public void onConnect() {
        for (ChannelObserver observer : observers.values()) {
            observer.onConnect();
        }
    }

    public void onConnectFail() {
        for (ChannelObserver observer : observers.values()) {
            observer.onConnectFail();
        }
    }

    public void onDisconnect() {
        for (ChannelObserver observer : observers.values()) {
            observer.onDisconnect();
        }
    }

    public void onReceive(Wrapper data) {
        for (ChannelObserver observer : observers.values()) {
            observer.onReceive(data);
        }
    }

    public void onError(String log) {
        for (ChannelObserver observer : observers.values()) {
            observer.onError(log);
        }
    }

    public void sendOk() {
        for (ChannelObserver observer : observers.values()) {
            observer.sendOk();
        }
    }

    public void sendFail() {
        for (ChannelObserver observer : observers.values()) {
            observer.sendFail();
        }
    }
}
