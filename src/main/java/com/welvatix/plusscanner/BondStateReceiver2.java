/*
 * Handles bond-state broadcasts for BtSettings: toasts whether pairing succeeded, then redraws the
 * device list.
 */
package com.welvatix.plusscanner;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Tells the user whether the chosen device is now bonded, and refreshes the list.
 */
class BondStateReceiver2 extends BroadcastReceiver {
    final BtSettings activity;

    BondStateReceiver2(BtSettings activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        // Any state other than bonded, including a missing extra read as ERROR, takes the Not
        // Paired branch, so a broadcast for the bonding step also shows Device Not Paired.
        if (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)
                == BluetoothDevice.BOND_BONDED) {
            Toast.makeText(activity, "Device Paired", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Device Not Paired", Toast.LENGTH_SHORT).show();
        }
        // The redraw runs on both branches.
        activity.deviceAdapter.notifyDataSetChanged();
    }
}
