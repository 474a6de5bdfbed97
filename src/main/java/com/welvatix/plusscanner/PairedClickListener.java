/*
 * Handles taps in BluetoothSetting's paired list: the position indexes devices, which are kept in
 * the order of the shown names, and the tapped device's name and address are saved and confirmed
 * by toast.
 */
package com.welvatix.plusscanner;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * A tap on a paired device makes it the PC: the one btsetting row.
 */
class PairedClickListener implements AdapterView.OnItemClickListener {
    final BluetoothSetting activity;

    PairedClickListener(BluetoothSetting activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothDevice device = (BluetoothDevice) activity.devices.get(position);
        activity.database.saveDevice(device.getName(), device.getAddress());
        // The device name comes first, e.g. a device named PC gives PC Is Set As The PC.
        Toast.makeText(activity, device.getName() + " Is Set As The PC", Toast.LENGTH_SHORT).show();
    }
}
