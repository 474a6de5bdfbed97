/*
 * Handles discovery broadcasts for BtSettings, keeping discoveredDevices and the shown devices
 * list in step so a tapped position finds its device in discoveredDevices.
 */
package com.welvatix.plusscanner;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvatix.plusscanner.data.TextItem;

/**
 * Lists each device that discovery finds once; BluetoothDevice equality is by address.
 */
class DeviceFoundReceiver2 extends BroadcastReceiver {
    final BtSettings activity;

    DeviceFoundReceiver2(BtSettings activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (!activity.discoveredDevices.contains(device)) {
            activity.discoveredDevices.add(device);
            // Row text is the name, a newline, then the address, e.g. PC on the first line and its
            // address on the second.
            activity.devices.add(new TextItem(device.getName() + "\n" + device.getAddress()));
            // The list is redrawn only when a row was actually added.
            activity.deviceAdapter.notifyDataSetChanged();
        }
    }
}
