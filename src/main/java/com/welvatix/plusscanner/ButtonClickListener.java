/*
 * Routes clicks from BluetoothSetting's four buttons to the activity's matching method by view id,
 * so one instance can serve all four buttons.
 */
package com.welvatix.plusscanner;

import android.view.View;

/**
 * BluetoothSetting's On, Off, Search and Discoverable buttons.
 */
class ButtonClickListener implements View.OnClickListener {
    final BluetoothSetting activity;

    ButtonClickListener(BluetoothSetting activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonOn:
                activity.enableBluetooth();
                break;
            case R.id.buttonOff:
                activity.disableBluetooth();
                break;
            case R.id.buttonSearch:
                activity.startSearch();
                break;
            case R.id.buttonDesc:
                activity.makeDiscoverable();
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }
}
