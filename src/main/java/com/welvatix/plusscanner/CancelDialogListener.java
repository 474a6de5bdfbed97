/*
 * Dismisses a dialog when one of its buttons is pressed. For the GETBC action it first sends
 * ENDMBAR through the layout; any other action only cancels the dialog.
 */
package com.welvatix.plusscanner;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
	final DashboardLayout layout;
    String action;
    CancelDialogListener(DashboardLayout layout,String action) {
            this.layout = layout;
            this.action = action;
    }
    public void onClick(DialogInterface dialog, int id) {
    	if("GETBC".equals(action)){
    		layout.sendMessage("ENDMBAR");
    	}
        dialog.cancel();
    }
}
