/*
 * Yes-button listener for BarcodeList's confirm dialog that runs deleteSelected only when the
 * action tag is DELDATA; any other tag does nothing.
 */
package com.welvatix.plusscanner;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final BarcodeList activity;
    final String action;

    DeleteConfirmListener(BarcodeList activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    public void onClick(DialogInterface dialog, int which) {
        if ("DELDATA".equals(this.action))
            activity.deleteSelected();
    }
}
