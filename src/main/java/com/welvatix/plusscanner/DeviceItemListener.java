/*
 * Handles taps in BtSettings' device list: the device is looked up by position in
 * discoveredDevices, which matches the row order, and the choice is written to the btsetting
 * table, BtSettings.selectedPosition, selectedDevice and DashboardLayout.bluetoothAddress before
 * the list is redrawn.
 */
package com.welvatix.plusscanner;

import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped device becomes the PC: the one btsetting row, marked in the list, and paired when it is
 * not bonded yet.
 */
class DeviceItemListener implements AdapterView.OnItemClickListener {
    final BtSettings activity;

    DeviceItemListener(BtSettings activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothDevice device = (BluetoothDevice) activity.discoveredDevices.get(position);
        activity.database.saveDevice(device.getName(), device.getAddress());
        // Static, so the selection outlives this activity instance; the redraw below lets the
        // tapped row show as marked.
        BtSettings.selectedPosition = position;
        activity.selectedDevice = device;
        DashboardLayout.bluetoothAddress = device.getAddress();
        activity.deviceAdapter.notifyDataSetChanged();
        // An already bonded device skips pairing and registers no receiver, so no pairing toast
        // follows its tap.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            try {
                activity.pairDevice(device);
            } catch (ReflectiveOperationException e) {
                // A failed reflective call is only printed; the receiver is still registered.
                e.printStackTrace();
            }
            activity.registerReceiver(BtSettings.bondStateListener,
                    new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        }
    }
}
