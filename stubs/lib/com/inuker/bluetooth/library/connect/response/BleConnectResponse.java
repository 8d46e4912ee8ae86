/*
 * Stand-in for BluetoothKit (com.inuker.bluetooth:library), which no registry serves: only the
 * members BLEServerChannel uses, done directly over android.bluetooth GATT.
 */
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse extends BleResponse<BleGattProfile> {
}
