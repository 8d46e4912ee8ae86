/*
 * Stand-in for BluetoothKit (com.inuker.bluetooth:library), which no registry serves: only the
 * members BLEServerChannel uses, done directly over android.bluetooth GATT.
 */
package com.inuker.bluetooth.library.connect.response;

/**
 * code 0 = success, -1 = failure.
 */
public interface BleResponse<T> {

    void onResponse(int code, T data);
}
