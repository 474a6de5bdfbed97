/*
 * Handles discovery broadcasts for BluetoothSetting: tempDevices and detectedAdapter grow
 * together, so a row's position in the found list is also its index in tempDevices.
 */
package com.welvatix.plusscanner;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Adds each device that discovery finds to the found list once.
 */
class DeviceFoundReceiver extends BroadcastReceiver {
    final BluetoothSetting activity;

    DeviceFoundReceiver(BluetoothSetting activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // contains() uses BluetoothDevice equality, which goes by address, so a device reported
        // twice is listed once.
        if (!activity.tempDevices.contains(device)) {
            activity.tempDevices.add(device);
            activity.detectedAdapter.add(device.getName() + "\n" + device.getAddress());
        }
    }
}
