/*
 * Dialog button listener that dismisses whichever dialog its button belongs to and does nothing
 * else.
 */
package com.welvatix.plusscanner;

import android.content.DialogInterface;

/**
 * OK button of the no-flash dialog: closes that dialog.
 */
class DismissListener implements DialogInterface.OnClickListener
{
	final DashboardLayout layout;
    DismissListener(DashboardLayout layout) {
            this.layout = layout;
    }
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
