package com.welvatix.plusscanner;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Runs the confirmed action; an unknown action string does nothing.
 */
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
    		layout.startScan();
    	}
    	else if("GETBC".equals(action))
    	{
    		// Queues only rows whose lSent is the text 'FALSE'.
    		layout.barcodeCursor = layout.dbHelper.query("Select * from multibarcode where lSent = 'FALSE'");
    		layout.barcodeCursor.moveToFirst();
    		layout.sendMessage("PLUSMBAR");
    		// PLUSMBAR goes first, then the thread pauses about 100 ms before the first barcode.
    		try {
				Thread.sleep(100, 100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		layout.sendNextBarcode();	
    	}
    	else if("DELDATA".equals(action))
    	{
    		// Deletes every multibarcode row, sent or not.
    		layout.dbHelper.execute("Delete from multibarcode");
	    	Toast.makeText(layout, "Data Deleted Successfully...", Toast.LENGTH_SHORT).show();
    	}
    }
}
