/*
 * Activity that keeps a barcode camera view decoding continuously and gives ScanResultHandler two
 * ways out: sendMessage() writes over the static chatService, and saveBarcode() stores a row in
 * multibarcode. The camera follows the activity lifecycle through onResume and onPause, and the
 * torchToggle switch reports its changes to ScanToggleListener.
 */
package com.welvatix.plusscanner;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.welvatix.plusscanner.data.DatabaseHelper;

/**
 * Continuous scanner screen. ScanResultHandler sends each barcode over the dashboard's link in
 * single mode, and stores it unsent in multi mode.
 */
public class customscannerlayout extends Activity {
    static boolean multiScanMode = false;
    /**
     * Static and set from outside; null is treated the same as not connected.
     */
    static BluetoothService chatService;
    DecoratedBarcodeView scanControl;
    TextView resultText, toggleLabel;
    DatabaseHelper database;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customscannerlayout);
        this.database = new DatabaseHelper(this);
        scanControl = (DecoratedBarcodeView) findViewById(R.id.scanControl);
        scanControl.decodeContinuous(new ScanResultHandler(this));
        resultText = (TextView) findViewById(R.id.resultText);
        toggleLabel = (TextView) findViewById(R.id.toggleLabel);
        ((CompoundButton) findViewById(R.id.torchToggle))
                .setOnCheckedChangeListener(new ScanToggleListener(this));
    }

    protected void onResume() {
        super.onResume();
        // The camera view runs only while this screen is in the foreground; pause() below stops it
        // again.
        scanControl.resume();
    }

    protected void onPause() {
        super.onPause();
        scanControl.pause();
    }

    public void sendMessage(String message) {
        // state 3 means the dashboard's link is connected
        if (chatService == null || chatService.getState() != 3) {
            Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        // The connected check comes first, so an empty barcode still shows the toast while
        // disconnected; while connected, an empty barcode is simply not written.
        if (message.length() > 0) {
            // Encoded with the platform default charset, with no separator added.
            chatService.write(message.getBytes());
        }
    }

    public void saveBarcode(String barcode) {
        // The barcode is a bind argument, so quotes in scanned text are stored as they are; lSent
        // starts as the text FALSE, which is the value the unsent queries match.
        database.getWritableDatabase().execSQL(
                "Insert into multibarcode (barcodeid, lSent) values (?, 'FALSE')", new Object[] {barcode});
    }
}
