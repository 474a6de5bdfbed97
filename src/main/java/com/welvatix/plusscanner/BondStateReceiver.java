/*
 * Handles bond-state broadcasts for BluetoothSetting: when the new state is bonded it empties the
 * activity's two paired lists and has it read the bonded set again.
 */
package com.welvatix.plusscanner;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Loads the paired list again once a device is bonded.
 */
class BondStateReceiver extends BroadcastReceiver {
    final BluetoothSetting activity;

    BondStateReceiver(BluetoothSetting activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        // Other states, and an intent without the extra (read as ERROR), leave the lists
        // untouched.
        if (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)
                == BluetoothDevice.BOND_BONDED) {
            // Both lists are cleared first so the reload does not append a second copy of each
            // device.
            activity.deviceNames.clear();
            activity.devices.clear();
            activity.loadBondedDevices();
        }
    }
}
