/*
 * Runs the confirmed action of a dialog: SCAN starts the scanner, GETBC starts syncing unsent
 * barcodes, and DELDATA empties the multibarcode table. Any other action does nothing.
 */
package com.welvatix.plusscanner;

import android.content.DialogInterface;
import android.widget.Toast;

class DialogActionListener implements DialogInterface.OnClickListener
{
	final DashboardLayout layout;
    String action;
    DialogActionListener(DashboardLayout layout,String action) {
            this.layout = layout;
            this.action = action;
    }
    public void onClick(DialogInterface dialog, int id) {
    	if("SCAN".equals(action))
    	{
    		layout.startScanner();
    	}
    	else if("GETBC".equals(action))
    	{
    		// Rows with lSent exactly 'FALSE' are stored on the layout as pendingCursor before
    		// PLUSMBAR is sent and syncNextBarcode runs; on an empty result moveToFirst returns
    		// false and this is ignored.
    		layout.pendingCursor = layout.database.query("Select * from multibarcode where lSent = 'FALSE'");
    		layout.pendingCursor.moveToFirst();
    		layout.sendMessage("PLUSMBAR");
    		try {
				// Blocks the calling thread for 100 ms plus 100 ns between PLUSMBAR and the first
				// barcode.
				Thread.sleep(100, 100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		layout.syncNextBarcode();	
    	}
    	else if("DELDATA".equals(action))
    	{
    		layout.database.execute("Delete from multibarcode");
	    	Toast.makeText(layout, "Data Deleted Successfully...", Toast.LENGTH_SHORT).show();
    	}
    }
}
