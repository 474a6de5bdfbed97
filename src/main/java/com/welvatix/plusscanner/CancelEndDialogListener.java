/*
 * On any press it sends ENDMBAR through the layout and cancels the dialog, whatever was being
 * confirmed, with no action check like CancelDialogListener's.
 */
package com.welvatix.plusscanner;

import android.content.DialogInterface;

class CancelEndDialogListener implements DialogInterface.OnClickListener
{
	final DashboardLayout layout;
    CancelEndDialogListener(DashboardLayout layout) {
            this.layout = layout;
    }
    public void onClick(DialogInterface dialog, int id) {
    	layout.sendMessage("ENDMBAR");
        dialog.cancel();
    }
}
