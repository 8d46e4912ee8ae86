package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A device protocol: searchFrame cuts one frame out of the received bytes, parserFrame decodes a
 * frame and hands the values to the callback. Requests registered here are what the device
 * writes on every poll when its connection is active.
 */
public abstract class MultiSensorStrategy {

    private final String name;
    private final ParserCallback callback;
    private final LinkedHashMap<String, ByteWrapper> requests = new LinkedHashMap<>();

    public MultiSensorStrategy(String name, ParserCallback callback) {
        this.name = name;
        this.callback = callback;
    }

    public String getName() {
        return name;
    }

    /**
     * May be null.
     */
    public ParserCallback getCallback() {
        return callback;
    }

    /**
     * Registers (or replaces) the polled request under name.
     */
    public void registerRequest(String name, ByteWrapper request) {
        synchronized (requests) {
            requests.put(name, request);
        }
    }

    public List<ByteWrapper> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests.values());
        }
    }

    /**
     * Returns the first complete frame found in bytes at or after cursor, or null when there is
     * none yet.
     */
    public abstract byte[] searchFrame(byte[] bytes, int cursor);

    public abstract boolean parserFrame(Wrapper wrapper);
}
