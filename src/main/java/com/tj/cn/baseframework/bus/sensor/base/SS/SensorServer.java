/*
 * Base for a sensor service that holds its devices by key, an optional subject for data observers,
 * and device-state observers by tag. Each registered device gets stateForwarder bound under the
 * server key, so its state changes fan out to every device observer. That binding is dropped when
 * the device is replaced or unregistered. The opened flag decides whether a newly registered
 * device opens at once, while open and close walk every current device. Subclasses choose the
 * subject type through the factory given to the constructor.
 */
package com.tj.cn.baseframework.bus.sensor.base.SS;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A service on the sensor node: its devices (by device key), the subject its observers bind to
 * (by tag), and the observers of its devices' link states. The node opens the server when it
 * registers it, which opens every device; a device registered on an open server opens at once.
 */
public abstract class SensorServer<O extends Observer, S extends Subject<O>> {

    private static final String TAG = "SensorServer";

    /**
     * Null when the constructor got no factory; bindSubject and unBindSubject then do nothing.
     */
    protected S subject;
    private final String key;
    private final ConcurrentHashMap<String, SensorDevice> devices = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, SensorDeviceObserver> deviceObservers = new ConcurrentHashMap<>();
    /**
     * Set before the device loop in open, so a device registered while that loop runs is still
     * opened by registerDevice.
     */
    private volatile boolean opened;

    public SensorServer(@NonNull String key, SubjectFactory<S> factory) {
        this.key = key;
        if (factory != null) {
            subject = factory.create();
        }
    }

    public String getKey() {
        return key;
    }

    public void bindSubject(String tag, O observer) {
        if (subject != null) {
            subject.addObserver(tag, observer);
        }
    }

    public void unBindSubject(String tag) {
        if (subject != null) {
            subject.removeObserver(tag);
        }
    }

    /**
     * Adds the device under its key, closing a device it replaces.
     */
    public void registerDevice(SensorDevice device) {
        // put returns the device previously under that key. The identity check lets the same
        // instance be registered again without being closed and unbound.
        SensorDevice old = devices.put(device.getDeviceKey(), device);
        if (old != null && old != device) {
            old.close();
            old.unBindStateObserver(key);
        }
        // Bound under the server key, the same key that unregistering or replacing removes.
        device.bindStateObserver(key, stateForwarder);
        if (opened) {
            device.open();
        }
    }

    /**
     * An unknown key is a no-op.
     */
    public void unReisgterDevice(String deviceKey) {
        SensorDevice device = devices.remove(deviceKey);
        if (device != null) {
            device.close();
            device.unBindStateObserver(key);
        }
    }

    public SensorDevice getDevice(String deviceKey) {
        return deviceKey == null ? null : devices.get(deviceKey);
    }

    public List<SensorDevice> getDevices() {
        // A snapshot, so callers can iterate while devices are added or removed.
        return new ArrayList<>(devices.values());
    }

    /**
     * Returns a device of this server other than exceptKey that uses the given address, or null.
     */
    public SensorDevice isOccupation(String address, String exceptKey) {
        if (address == null) {
            return null;
        }
        // Linear scan. With address X on devices A and B and exceptKey A, it returns B; with only
        // A using X, it returns null.
        for (SensorDevice device : devices.values()) {
            if (device.getDeviceKey().equals(exceptKey)) {
                continue;
            }
            if (address.equals(device.getConnection().getAddress())) {
                return device;
            }
        }
        return null;
    }

    public void bindDeviceObserver(String tag, SensorDeviceObserver observer) {
        deviceObservers.put(tag, observer);
    }

    public void unBindDeviceObserver(String tag) {
        deviceObservers.remove(tag);
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        opened = true;
        for (SensorDevice device : devices.values()) {
            device.open();
        }
    }

    public void close() {
        opened = false;
        for (SensorDevice device : devices.values()) {
            device.close();
        }
    }

    /**
     * Each observer is called inside its own try, so one that throws is logged and the rest still
     * get the state.
     */
    private final SensorDeviceObserver stateForwarder = new SensorDeviceObserver() {
        @Override
        public void deviceStateNotify(SensorDeviceState deviceState) {
            for (SensorDeviceObserver observer : deviceObservers.values()) {
                try {
                    observer.deviceStateNotify(deviceState);
                } catch (Exception e) {
                    Log.e(TAG, key + " device observer:" + e.getMessage());
                }
            }
        }
    };
}
