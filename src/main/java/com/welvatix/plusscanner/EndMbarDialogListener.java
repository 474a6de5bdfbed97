/*
 * Unlike CancelEndDialogListener it never calls dialog.cancel(); the message goes out before the
 * progress bar on the layout is hidden.
 */
package com.welvatix.plusscanner;

import android.content.DialogInterface;
import android.view.View;

/**
 * Sends ENDMBAR and hides the progress bar when pressed.
 */
class EndMbarDialogListener implements DialogInterface.OnClickListener
{
	final DashboardLayout layout;
    EndMbarDialogListener(DashboardLayout layout) {
            this.layout = layout;
    }
    public void onClick(DialogInterface dialog, int id) {
    	layout.sendMessage("ENDMBAR");
    	layout.progressBar.setVisibility(View.GONE);
    }
}
