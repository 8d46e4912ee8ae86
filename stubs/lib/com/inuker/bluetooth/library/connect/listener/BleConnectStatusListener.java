/*
 * Stand-in for BluetoothKit (com.inuker.bluetooth:library), which no registry serves: only the
 * members BLEServerChannel uses, done directly over android.bluetooth GATT.
 */
package com.inuker.bluetooth.library.connect.listener;

/**
 * Link changes of one device: status 16 = connected, 32 = disconnected.
 */
public abstract class BleConnectStatusListener {

    public abstract void onConnectStatusChanged(String mac, int status);
}
