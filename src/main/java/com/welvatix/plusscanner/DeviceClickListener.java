/*
 * Handles taps in BluetoothSetting's found list: the position indexes tempDevices, which
 * DeviceFoundReceiver fills in the same order as the shown rows, and the bond-state receiver is
 * then registered so the pairing result is handled.
 */
package com.welvatix.plusscanner;

import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a found device starts pairing with it.
 */
class DeviceClickListener implements AdapterView.OnItemClickListener {
    final BluetoothSetting activity;

    DeviceClickListener(BluetoothSetting activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            activity.pairDevice((BluetoothDevice) activity.tempDevices.get(position));
        } catch (ReflectiveOperationException e) {
            // A failed reflective pairing call is only printed; the receiver is still registered
            // below.
            e.printStackTrace();
        }
        activity.registerReceiver(BluetoothSetting.bondStateListener,
                new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }
}
