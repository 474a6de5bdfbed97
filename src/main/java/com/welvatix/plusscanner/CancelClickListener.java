/*
 * Listener for the No button of BarcodeList's delete dialog; it only cancels the dialog and leaves
 * every row and selection as it was.
 */
package com.welvatix.plusscanner;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final BarcodeList activity;

    CancelClickListener(BarcodeList activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
