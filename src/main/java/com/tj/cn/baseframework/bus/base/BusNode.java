package com.tj.cn.baseframework.bus.base;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of every bus node. Component announcements go to the bound observers; an announcement made
 * before any observer is bound (DbNode does so in its constructor) reaches nobody.
 */
public class BusNode {

    private final ConcurrentHashMap<String, NodeObserver> observers = new ConcurrentHashMap<>();

    public BusNode() {
    }

    public void open() {
    }

    public void close() {
    }

    /**
     * Called by the bus when a node this one listens to registers a component.
     */
    public void notifyOtherNodeRegister(String node, String component) {
    }

    public void notifyOtherNodeUnRegister(String node, String component) {
    }

    public void bindComponentObserver(String tag, NodeObserver observer) {
        observers.put(tag, observer);
    }

    protected void registerComponent(String node, String component) {
        for (NodeObserver observer : observers.values()) {
            observer.componentRegister(node, component);
        }
    }

    protected void unRegisterComponent(String node, String component) {
        for (NodeObserver observer : observers.values()) {
            observer.componentUnRegister(node, component);
        }
    }
}
