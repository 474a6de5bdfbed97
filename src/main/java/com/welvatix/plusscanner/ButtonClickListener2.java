/*
 * Routes BtSettings' search and discoverable clicks to the activity by view id, so one instance
 * serves both buttons.
 */
package com.welvatix.plusscanner;

import android.view.View;

/**
 * BtSettings' Search and Discoverable buttons.
 */
class ButtonClickListener2 implements View.OnClickListener {
    final BtSettings activity;

    ButtonClickListener2(BtSettings activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSearch:
                activity.startDiscovery();
                break;
            case R.id.buttonDesc:
                activity.makeDiscoverable();
                break;
            // Any other view id does nothing.
            default:
                break;
        }
    }
}
