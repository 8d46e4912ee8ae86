/*
 * Stand-in for BluetoothKit (com.inuker.bluetooth:library), which no registry serves: only the
 * members BLEServerChannel uses, done directly over android.bluetooth GATT.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadRssiResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * BLE client keyed by MAC address. connect opens a GATT link (retrying and timing out as the
 * options say) and discovers services; readRssi and notify wait until the services are known.
 * Status listeners hear 16 on connect and 32 on disconnect.
 */
public class BluetoothClient {

    private static final String TAG = "BluetoothClient";
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
    private static final int REQUEST_SUCCESS = 0;
    private static final int REQUEST_FAILED = -1;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BluetoothAdapter adapter;
    private final ConcurrentHashMap<String, Session> sessions = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, CopyOnWriteArrayList<BleConnectStatusListener>> listeners = new ConcurrentHashMap<>();
    private final Timer timer = new Timer(TAG, true);

    public BluetoothClient(Context context) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothOpened() {
        return adapter != null && adapter.isEnabled();
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        CopyOnWriteArrayList<BleConnectStatusListener> list = listeners.get(mac);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            CopyOnWriteArrayList<BleConnectStatusListener> old = listeners.putIfAbsent(mac, list);
            if (old != null) {
                list = old;
            }
        }
        list.addIfAbsent(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        CopyOnWriteArrayList<BleConnectStatusListener> list = listeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        Session old = sessions.remove(mac);
        if (old != null) {
            old.close();
        }
        Session session = new Session(mac, options, response);
        sessions.put(mac, session);
        session.open();
    }

    public void disconnect(String mac) {
        Session session = sessions.remove(mac);
        if (session != null) {
            session.close();
        }
    }

    public void readRssi(String mac, final BleReadRssiResponse response) {
        final Session session = sessions.get(mac);
        if (session == null) {
            response.onResponse(REQUEST_FAILED, null);
            return;
        }
        session.whenReady(new Runnable() {
            @Override
            public void run() {
                session.rssiResponse = response;
                BluetoothGatt gatt = session.gatt;
                if (gatt == null || !gatt.readRemoteRssi()) {
                    session.rssiResponse = null;
                    response.onResponse(REQUEST_FAILED, null);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                response.onResponse(REQUEST_FAILED, null);
            }
        });
    }

    public void notify(String mac, final UUID service, final UUID character, final BleNotifyResponse response) {
        final Session session = sessions.get(mac);
        if (session == null) {
            response.onResponse(REQUEST_FAILED);
            return;
        }
        session.whenReady(new Runnable() {
            @Override
            public void run() {
                // In this stub, success means only that the descriptor write was started, and no
                // onDescriptorWrite override reports its outcome; BluetoothKit instead answers a
                // notify request after the descriptor write completes.
                response.onResponse(session.enableNotify(service, character, response) ? REQUEST_SUCCESS : REQUEST_FAILED);
            }
        }, new Runnable() {
            @Override
            public void run() {
                response.onResponse(REQUEST_FAILED);
            }
        });
    }

    /**
     * One of BluetoothProfile.STATE_*.
     */
    public int getConnectStatus(String mac) {
        Session session = sessions.get(mac);
        return session == null ? BluetoothProfile.STATE_DISCONNECTED : session.state;
    }

    private void notifyStatus(String mac, int status) {
        CopyOnWriteArrayList<BleConnectStatusListener> list = listeners.get(mac);
        if (list != null) {
            for (BleConnectStatusListener listener : list) {
                listener.onConnectStatusChanged(mac, status);
            }
        }
    }

    private class Session extends BluetoothGattCallback {
        final String mac;
        final BleConnectOptions options;
        final BleConnectResponse connectResponse;
        volatile BluetoothGatt gatt;
        volatile int state = BluetoothProfile.STATE_DISCONNECTED;
        volatile boolean ready;
        volatile boolean closed;
        volatile BleReadRssiResponse rssiResponse;
        int connectTries;
        int discoverTries;
        TimerTask timeout;
        final List<Runnable[]> pending = new ArrayList<>();
        final ConcurrentHashMap<UUID, Object[]> notifies = new ConcurrentHashMap<>();

        Session(String mac, BleConnectOptions options, BleConnectResponse response) {
            this.mac = mac;
            this.options = options;
            this.connectResponse = response;
        }

        synchronized void open() {
            if (closed) {
                return;
            }
            try {
                BluetoothDevice device = adapter.getRemoteDevice(mac);
                state = BluetoothProfile.STATE_CONNECTING;
                gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
                startTimeout(options.getConnectTimeout());
            } catch (Exception e) {
                Log.e(TAG, "connect " + mac + ":" + e.getMessage());
                fail();
            }
        }

        synchronized void close() {
            closed = true;
            cancelTimeout();
            BluetoothGatt g = gatt;
            gatt = null;
            state = BluetoothProfile.STATE_DISCONNECTED;
            if (g != null) {
                try {
                    g.disconnect();
                    g.close();
                } catch (Exception e) {
                    Log.e(TAG, "close " + mac + ":" + e.getMessage());
                }
            }
            failPending();
        }

        private void startTimeout(int ms) {
            cancelTimeout();
            timeout = new TimerTask() {
                @Override
                public void run() {
                    synchronized (Session.this) {
                        if (closed || ready) {
                            return;
                        }
                        Log.w(TAG, mac + " timed out");
                        BluetoothGatt g = gatt;
                        gatt = null;
                        if (g != null) {
                            try {
                                g.close();
                            } catch (Exception ignored) {
                            }
                        }
                        retryOrFail();
                    }
                }
            };
            timer.schedule(timeout, Math.max(1000, ms));
        }

        private void cancelTimeout() {
            if (timeout != null) {
                timeout.cancel();
                timeout = null;
            }
        }

        private void retryOrFail() {
            if (!closed && connectTries < options.getConnectRetry()) {
                connectTries++;
                open();
            } else {
                fail();
            }
        }

        private void fail() {
            cancelTimeout();
            state = BluetoothProfile.STATE_DISCONNECTED;
            failPending();
            if (connectResponse != null) {
                connectResponse.onResponse(REQUEST_FAILED, null);
            }
            notifyStatus(mac, STATUS_DISCONNECTED);
        }

        void whenReady(Runnable action, Runnable failure) {
            synchronized (this) {
                if (!ready && !closed) {
                    pending.add(new Runnable[]{action, failure});
                    return;
                }
            }
            if (ready) {
                action.run();
            } else {
                failure.run();
            }
        }

        private void failPending() {
            List<Runnable[]> list;
            synchronized (this) {
                list = new ArrayList<>(pending);
                pending.clear();
            }
            for (Runnable[] item : list) {
                item[1].run();
            }
        }

        boolean enableNotify(UUID service, UUID character, BleNotifyResponse response) {
            BluetoothGatt g = gatt;
            if (g == null) {
                return false;
            }
            BluetoothGattService gattService = g.getService(service);
            BluetoothGattCharacteristic characteristic = gattService == null ? null : gattService.getCharacteristic(character);
            if (characteristic == null || !g.setCharacteristicNotification(characteristic, true)) {
                return false;
            }
            notifies.put(character, new Object[]{service, response});
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return g.writeDescriptor(descriptor);
            }
            return true;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (closed || g != gatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                state = BluetoothProfile.STATE_CONNECTED;
                notifyStatus(mac, STATUS_CONNECTED);
                discoverTries = 0;
                startTimeout(options.getServiceDiscoverTimeout());
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean wasConnected = state == BluetoothProfile.STATE_CONNECTED;
                synchronized (this) {
                    gatt = null;
                    try {
                        g.close();
                    } catch (Exception ignored) {
                    }
                    if (wasConnected) {
                        ready = false;
                        state = BluetoothProfile.STATE_DISCONNECTED;
                        cancelTimeout();
                        notifyStatus(mac, STATUS_DISCONNECTED);
                    } else {
                        retryOrFail();
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (closed || g != gatt) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                List<Runnable[]> list;
                synchronized (this) {
                    cancelTimeout();
                    ready = true;
                    list = new ArrayList<>(pending);
                    pending.clear();
                }
                if (connectResponse != null) {
                    connectResponse.onResponse(REQUEST_SUCCESS, new BleGattProfile(g.getServices()));
                }
                for (Runnable[] item : list) {
                    item[0].run();
                }
            } else if (discoverTries < options.getServiceDiscoverRetry()) {
                discoverTries++;
                g.discoverServices();
            } else {
                g.disconnect();
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            BleReadRssiResponse response = rssiResponse;
            rssiResponse = null;
            if (response != null) {
                response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED, rssi);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            deliver(characteristic.getUuid(), value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            deliver(characteristic.getUuid(), characteristic.getValue());
        }

        private void deliver(UUID character, byte[] value) {
            Object[] entry = notifies.get(character);
            if (entry != null && value != null) {
                ((BleNotifyResponse) entry[1]).onNotify((UUID) entry[0], character, value);
            }
        }
    }
}
