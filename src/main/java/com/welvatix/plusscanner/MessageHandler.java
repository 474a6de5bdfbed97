/*
 * Dispatches Handler messages onto the dashboard by their what code: 1 with arg1 3 clears the
 * list, 3 echoes sent bytes, 2 parses a received command, 4 records the connected device name and
 * 5 shows a toast. Received commands set the shared static flags serverConnected and scanning on
 * DashboardLayout, and they start or stop barcode syncing. Unknown what values and unmatched
 * commands are ignored.
 */
package com.welvatix.plusscanner;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

class MessageHandler extends Handler {
	final DashboardLayout layout;
	
	MessageHandler(DashboardLayout layout) {
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			switch (msg.arg1) {
			case 3:
				layout.adapter.clear();
				break;
			}
			break;
		case 3:
			// message sent by this device
			byte[] writeBuf = (byte[]) msg.obj;
			String writeMessage = new String(writeBuf);
			layout.adapter.add("Me:  " + writeMessage);
			break;
		case 2:
			byte[] readBuf = (byte[]) msg.obj;
			// construct a string from the valid bytes in the buffer
			String readMessage = new String(readBuf, 0, msg.arg1);
			if("START".equals(readMessage)){
				DashboardLayout.serverConnected = true;
				DashboardLayout.scanning = false;
				// Text queued while disconnected is sent when START arrives and then cleared, so
				// it goes out only once.
				if(!layout.scannedText.isEmpty()){
					layout.sendScannedText();
					layout.scannedText =  "";
				}
			}
			else if("STOP".equals(readMessage)){
				try {
					
					layout.chatService.stop();
					// scanning is reset only if stop() returns normally.
					DashboardLayout.scanning = false;
				} catch (IOException e) {
					e.printStackTrace();
				}
				// serverConnected is cleared even when stop() throws.
				DashboardLayout.serverConnected = false;
			}
			else if("GETBC".equals(readMessage)){				

				if(DashboardLayout.activity!=null)
				{
					DashboardLayout.activity.finish();
					DashboardLayout.activity = null;
				}
				DashboardLayout.scanning = true;
				// GETBC is the action tag that DialogActionListener and CancelDialogListener
				// branch on.
				layout.showConfirmDialog(layout,"Sync. Request Is Received...Do you want to Sync. Data ?","Sync. To Plus","GETBC");
			}
			else if("GETNEXT".equals(readMessage)){
				DashboardLayout.scanning = true;
				layout.progressBar.setVisibility(View.VISIBLE);
				layout.syncNextBarcode();
			}
			else if("STOPSEND".equals(readMessage)){
				DashboardLayout.scanning = false;
				layout.progressBar.setVisibility(View.GONE);
			}
			else if("CONNREQUEST".equals(readMessage)){
				try {
					layout.chatService.stop();
					DashboardLayout.scanning = false;
					try {
						Thread.sleep(100, 100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Queues READY so that the next START, handled above, sends it through
					// sendScannedText.
					layout.scannedText =  "READY";
					layout.ensureConnected();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}		
			break;
		case 4:
			// Save the connected device's name
			layout.connectedDeviceName = msg.getData().getString(
					"device_name");
			if (layout != null) {
				Toast.makeText(layout,
						"Connected to " + layout.connectedDeviceName, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 5:
			if (layout != null) {
				Toast.makeText(layout,
						msg.getData().getString("toast"),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
