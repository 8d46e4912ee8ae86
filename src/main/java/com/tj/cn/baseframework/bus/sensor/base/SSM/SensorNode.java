/*
 * Bus node that links sensor servers (by name) with bridges (by key) and fans device states out to
 * its ServerNodeObservers. Server registration and removal run under the node's monitor. The bus
 * is told of the name afterwards, outside that lock. boundBridges records which bridges are
 * currently attached, so binding or unbinding the same bridge twice has no effect. The node binds
 * its own stateObserver on each server under TAG and drops it when the server goes. What open and
 * close do is left to openSensors and closeSenrsors in subclasses.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sensor node ("SSM"): keeps the servers by name and the bridges by key. Registering a
 * server opens it, replaces (and closes) a server of the same name and announces the name to the
 * bus; unregistering closes it and announces that. A bridge is bound once both of its servers are
 * registered and unbound when either goes. Device states of every server reach the node's
 * ServerNodeObservers.
 */
public abstract class SensorNode extends BusNode {

    private static final String TAG = "SensorNode";
    /**
     * Component group under which server names are registered on and removed from the bus.
     */
    private static final String NODE = "SSM";

    private final ConcurrentHashMap<String, SensorServer> servers = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, SensorSeverBridge> bridges = new ConcurrentHashMap<>();
    /**
     * Keys of bridges attached to both their servers; bind adds only after both attachments
     * return, and unbind removes first.
     */
    private final Set<String> boundBridges = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final ConcurrentHashMap<String, ServerNodeObserver> observers = new ConcurrentHashMap<>();

    /**
     * Each ServerNodeObserver is called in its own try, so one that throws is logged and the
     * others still run.
     */
    private final SensorDeviceObserver stateObserver = new SensorDeviceObserver() {
        @Override
        public void deviceStateNotify(SensorDeviceState deviceState) {
            for (ServerNodeObserver observer : observers.values()) {
                try {
                    observer.notifyDeviceState(deviceState);
                } catch (Exception e) {
                    Log.e(TAG, "notifyDeviceState:" + e.getMessage());
                }
            }
        }
    };

    public void register(SensorServer server) {
        register(server, null);
    }

    public void register(SensorServer server, RegistryCallBack callBack) {
        String name = server.getKey();
        try {
            synchronized (this) {
                // A server already under this name is removed first, which unbinds its bridges and
                // closes it, so the new one takes the name cleanly.
                if (servers.containsKey(name)) {
                    remove(name);
                }
                // Bound before open, so states raised while the server's devices open already
                // reach the node's observers.
                server.bindDeviceObserver(TAG, stateObserver);
                server.open();
                servers.put(name, server);
                // Every bridge is tried; bind skips those already bound or still missing a server.
                // For example, a bridge from A to B waits until B registers, even if A is already
                // there.
                for (SensorSeverBridge bridge : bridges.values()) {
                    bind(bridge);
                }
            }
            // Done outside the monitor, after the server is in the map.
            registerComponent(NODE, name);
        } catch (Exception ex) {
            Log.e(TAG, "register " + name + ":" + ex.getMessage());
            if (callBack != null) {
                callBack.onError(name + ":" + ex.getMessage());
            }
            return;
        }
        if (callBack != null) {
            callBack.onSuccess(name);
        }
    }

    public void unRegister(String name) {
        unRegister(name, null);
    }

    /**
     * onSuccess is called only when a server was actually removed; an unknown name gives onError
     * with the name and a not-registered message. Exceptions give onError with their message.
     */
    public void unRegister(String name, RegistryCallBack callBack) {
        boolean removed;
        try {
            synchronized (this) {
                removed = remove(name);
            }
            if (removed) {
                unRegisterComponent(NODE, name);
            }
        } catch (Exception ex) {
            Log.e(TAG, "unRegister " + name + ":" + ex.getMessage());
            if (callBack != null) {
                callBack.onError(name + ":" + ex.getMessage());
            }
            return;
        }
        if (callBack != null) {
            if (removed) {
                callBack.onSuccess(name);
            } else {
                callBack.onError(name + " 未注册");
            }
        }
    }

    /**
     * Called with the monitor held. Bridges are unbound while the server is still in the map,
     * because unbind finds both servers through get. Removing it first would skip its side of the
     * unbinding.
     */
    private boolean remove(String name) {
        SensorServer server = servers.get(name);
        if (server == null) {
            return false;
        }
        for (SensorSeverBridge bridge : bridges.values()) {
            if (name.equals(srcName(bridge)) || name.equals(dstName(bridge))) {
                unbind(bridge);
            }
        }
        servers.remove(name);
        server.close();
        server.unBindDeviceObserver(TAG);
        return true;
    }

    /**
     * A replaced bridge is unbound first, which clears its key from boundBridges, so bind can
     * attach the new one under the same key. Re-registering the same instance leaves it bound,
     * because bind sees the key.
     */
    public synchronized void registerBridge(SensorSeverBridge bridge) {
        SensorSeverBridge old = bridges.put(bridge.getKey(), bridge);
        if (old != null && old != bridge) {
            unbind(old);
        }
        bind(bridge);
    }

    public synchronized void unRegisterBridge(String key) {
        SensorSeverBridge bridge = bridges.remove(key);
        if (bridge != null) {
            unbind(bridge);
        }
    }

    private void bind(SensorSeverBridge bridge) {
        if (boundBridges.contains(bridge.getKey())) {
            return;
        }
        // Server names come from the bridge key; a bridge whose key does not decode gets null
        // names and is never bound.
        SensorServer src = get(srcName(bridge));
        SensorServer dst = get(dstName(bridge));
        if (src == null || dst == null) {
            return;
        }
        try {
            bridge.bindSrcObserver(src);
            bridge.bindDstObserver(dst);
            boundBridges.add(bridge.getKey());
        } catch (Exception ex) {
            Log.e(TAG, "bind bridge " + bridge.getKey() + ":" + ex.getMessage());
        }
    }

    /**
     * remove returns false for a bridge that is not bound, so this is then a no-op. A server
     * already gone is skipped, and only the side still registered is detached.
     */
    private void unbind(SensorSeverBridge bridge) {
        if (!boundBridges.remove(bridge.getKey())) {
            return;
        }
        try {
            SensorServer src = get(srcName(bridge));
            SensorServer dst = get(dstName(bridge));
            if (src != null) {
                bridge.unBindSrcObserver(src);
            }
            if (dst != null) {
                bridge.unBindDstObserver(dst);
            }
        } catch (Exception ex) {
            Log.e(TAG, "unbind bridge " + bridge.getKey() + ":" + ex.getMessage());
        }
    }

    /**
     * Any decoding failure yields null, which get maps to no server and which equals no name in
     * remove.
     */
    private static String srcName(SensorSeverBridge bridge) {
        try {
            return Generator.decodeSrcAddress(Generator.decodeSrcBridge(bridge.getKey()));
        } catch (Exception ex) {
            return null;
        }
    }

    private static String dstName(SensorSeverBridge bridge) {
        try {
            return Generator.decodeDstAddress(Generator.decodeDstBridge(bridge.getKey()));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Guards against null because ConcurrentHashMap.get throws on a null key.
     */
    public SensorServer get(String name) {
        return name == null ? null : servers.get(name);
    }

    /**
     * Answers with the last state of every device of every registered server, on the caller's
     * thread. Devices that have reported nothing yet are left out.
     */
    public void reqSensorServerState(IRespSensorState resp) {
        for (Map.Entry<String, SensorServer> entry : servers.entrySet()) {
            // servers holds raw SensorServer, so getDevices comes back as a raw list and each item
            // is cast.
            for (Object item : entry.getValue().getDevices()) {
                SensorDevice device = (SensorDevice) item;
                SensorDeviceState state = device.getState();
                if (state != null) {
                    // Each response gets its own copy of the state.
                    resp.respState(device.getDeviceKey(), state.clone());
                }
            }
        }
    }

    public void bindSubject(String tag, ServerNodeObserver observer) {
        observers.put(tag, observer);
    }

    public void unBindSubject(String tag) {
        observers.remove(tag);
    }

    @Override
    public void open() {
        openSensors();
    }

    @Override
    public void close() {
        closeSenrsors();
    }

    public abstract void openSensors();

    public abstract void closeSenrsors();
}
