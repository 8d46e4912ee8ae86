/*
 * Stand-in for BluetoothKit (com.inuker.bluetooth:library), which no registry serves: only the
 * members BLEServerChannel uses, done directly over android.bluetooth GATT.
 */
package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The services a connected device offers.
 */
public class BleGattProfile {

    private final List<UUID> services = new ArrayList<>();

    public BleGattProfile(List<BluetoothGattService> gattServices) {
        if (gattServices != null) {
            for (BluetoothGattService service : gattServices) {
                services.add(service.getUuid());
            }
        }
    }

    public List<UUID> getServices() {
        return services;
    }
}
