/*
 * Home screen that connects to a saved Bluetooth device, launches single or multi barcode
 * scanning, and sends stored barcodes one at a time. onStart sets up BluetoothService with a
 * MessageHandler and connects to the address in the first btsetting row, first asking the user to
 * switch Bluetooth on when it is off. Static fields carry state to other classes: the scan mode,
 * the connected address and the current activity. pendingCursor holds the unsent multibarcode rows
 * from onCreate until onDestroy, and syncNextBarcode advances it by one sent row per call, marking
 * each row as sent.
 */
package com.welvatix.plusscanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.welvatix.plusscanner.data.DatabaseHelper;
import com.welvatix.plusscanner.log.Logger;

import java.io.IOException;

public class DashboardLayout extends Activity {

    /**
     * Read by ScanResultHandler: while true, single-mode results are shown but not sent.
     */
    public static boolean scanning = false;
    /**
     * Checked before sending in sendScannedText and syncNextBarcode; syncNextBarcode tries to
     * reconnect while it is false.
     */
    public static boolean serverConnected = false;
    /**
     * onButtonClicker copies this into customscannerlayout.multiScanMode, which is the copy
     * ScanResultHandler reads.
     */
    public static boolean multiScanMode = false;
    /**
     * Filled from the btsetting table by connectBluetooth.
     */
    public static String bluetoothAddress = "";

    /**
     * Set by BarcodeList.onCreate to that list screen.
     */
    public static Activity activity = null;
    ProgressBar progressBar;
    ArrayAdapter adapter;
    String lastText = "";
    String scannedText = "";
    String pendingText = null;
    String connectedDeviceName;
    Cursor pendingCursor;
    DatabaseHelper database;
    private BluetoothAdapter bluetoothAdapter = null;
    BluetoothService chatService = null;
    private StringBuffer outBuffer;
    /**
     * True once a connect has been requested, not once the link is up; ensureConnected also checks
     * the socket.
     */
    public boolean connected = false;
    private boolean hasFlash;
    private boolean flashOn;
    private Camera.Parameters cameraParams;
    private Camera camera;


    // The Handler that gets information back from the BluetoothService
    private final Handler handler = new MessageHandler(this);

    /**
     * Uses only the first btsetting row. With no row it shows a toast and leaves connected as it
     * was; the cursor is closed either way. The connect goes through chatService, so setupChat
     * must run first.
     */
    private void connectBluetooth(boolean secure) {
        Cursor settingcursor = database.query("Select * from btsetting");
        settingcursor.moveToFirst();
        if (settingcursor.getCount() > 0) {
            connected = true;
            bluetoothAddress = settingcursor.getString(settingcursor.getColumnIndex("btaddress"));
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(bluetoothAddress);
            chatService.connect(device, secure);
        } else {
            Toast.makeText(this, "Please Setup Bluetooth First", Toast.LENGTH_LONG).show();
        }
        settingcursor.close();
    }

    private boolean startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException anfe) {
            return false;
        }
    }

    /**
     * Does nothing unless flashOn is set and a camera with parameters is held; it refetches the
     * parameters before switching the flash off and stopping the preview.
     */
    private void turnOffFlash() {
        if (flashOn && camera != null && cameraParams != null) {
            cameraParams = camera.getParameters();
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParams);
            camera.stopPreview();
            flashOn = false;
        }
    }

    /**
     * The service reports back through handler, so it is built here with this activity's
     * MessageHandler.
     */
    private void setupChat() {
        Logger.debug("BluetoothChatFragment", "setupChat()");
        chatService = new BluetoothService(this, handler);
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1);
        outBuffer = new StringBuffer("");
    }

    final void sendScannedText() {
        if (serverConnected) {
            sendMessage(scannedText);
        }
    }

    /**
     * Reconnects if needed, then hands chatService to customscannerlayout through a static field
     * before the scan starts, since the capture screen is launched by intent and gets the service
     * this way.
     */
    final void startScanner() {
        ensureConnected();
        customscannerlayout.chatService = chatService;
        // The integrator launches customscannerlayout with a beep on each scan and rotation left
        // free.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(customscannerlayout.class);
        integrator.setBeepEnabled(true);
        integrator.setOrientationLocked(false);
        integrator.addExtra("BARCODE_IMAGE_ENABLED", true);
        integrator.initiateScan();
    }

    // Sends the next unsent barcode and marks it as sent
    final void syncNextBarcode() {
        // Three cases: no unsent rows at all, rows left to send, or the cursor past the last row.
        // With two unsent rows, the first two connected calls each send one row and the third
        // shows Synchronize Complete.
        if (pendingCursor.getCount() > 0) {
            if (!pendingCursor.isAfterLast()) {
                if (!serverConnected) {
                    ensureConnected();
                }
                if (serverConnected && chatService.getState() == 3) {
                    try {
                        // Waits 100 ms plus 100 ns before each write.
                        Thread.sleep(100L, 100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Each barcode goes out followed by a comma, so values sent in turn arrive as
                    // one comma-separated stream: 123 then 456 gives 123,456, on the link.
                    sendMessage(pendingCursor.getString(pendingCursor.getColumnIndex("barcodeid")) + ",");
                    database.execute("Update multibarcode set lSent = 'TRUE' where id = '"
                            + pendingCursor.getString(pendingCursor.getColumnIndex("id")) + "'");
                    // The cursor advances only after a row is sent and marked. If the server or
                    // the link is not connected, the next call retries the same row.
                    pendingCursor.moveToNext();
                } else {
                    Toast.makeText(this, "Server Stopped...", Toast.LENGTH_SHORT).show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Confirm")
                        .setMessage("Synchronize Complete...")
                        .setCancelable(false)
                        .setIcon(R.drawable.question);
                builder.setPositiveButton("Ok", new EndMbarDialogListener(this));
                AlertDialog alert = builder.create();
                alert.show();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Sync. To PLUS")
                    .setMessage("No Data Found To Synchronize...Please Check The Data")
                    .setCancelable(false)
                    .setNegativeButton("Ok", new CancelEndDialogListener(this))
                    .setIcon(R.drawable.info);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Reconnects only when chatService exists and either no connect was requested or the socket is
     * not connected. Before setupChat runs, this does nothing.
     */
    public void ensureConnected() {
        if (chatService != null && (!connected || !chatService.socket.isConnected())) {
            connectBluetooth(true);
        }
    }

    public void showConfirmDialog(Activity act, String msg, String dlgTitle, String actype) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(dlgTitle)
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("No", new CancelDialogListener(this, actype))
                .setIcon(R.drawable.question);
        builder.setPositiveButton("Yes", new DialogActionListener(this, actype));
        AlertDialog alert = builder.create();
        alert.show();

    }

    public void sendMessage(String message) {
        // state 3 means the service is connected
        if (chatService.getState() != 3) {
            Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        // Empty messages are dropped without a toast; others go out as bytes in the platform
        // default charset.
        if (message.length() > 0) {
            byte[] send = message.getBytes();
            chatService.write(send);
        }
    }

    public void showHeader(String heading, boolean upbtn, boolean ratebtn, boolean linebrk) {
        View includedLayout = ((ViewStub) findViewById(R.id.vsHeader)).inflate();
        TextView tvHeading = (TextView) includedLayout.findViewById(R.id.txtHeading);
        tvHeading.setText(heading);
        Button letsrate = (Button) includedLayout.findViewById(R.id.btnrating);
        if (!ratebtn) {
            letsrate.setVisibility(View.INVISIBLE);
        }
    }

    public void helpclick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse("http://www.vendor.example/plusacc/scanbarcode.pdf")));
    }

    /**
     * Any cancelled result turns the flash off, whichever request it answers. Bluetooth turned on
     * at the request (code 3) sets up the chat as onStart does.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)

    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // The null check keeps a second setup from replacing a service that is already
                // running.
                if (requestCode == 3 && chatService == null) {
                    setupChat();
                    connectBluetooth(true);
                }
                break;
            case RESULT_CANCELED:
                turnOffFlash();

                break;

        }
    }

    /**
     * Both copies of the mode flag are set before startScanner, because the capture screen reads
     * customscannerlayout's copy.
     */
    public void onButtonClicker(View v) {
        Intent myIntent;
        switch (v.getId()) {

            case R.id.scanner:
                multiScanMode = false;
                customscannerlayout.multiScanMode = false;
                startScanner();
                break;
            case R.id.setting:
                myIntent = new Intent(this, BtSettings.class);
                startActivity(myIntent);
                break;
            case R.id.multiscanner:
                multiScanMode = true;
                customscannerlayout.multiScanMode = true;
                startScanner();
                break;
            case R.id.sync:
                myIntent = new Intent(this, BarcodeList.class);
                startActivity(myIntent);
                break;
            default:
                break;

        }

    }


    /**
     * The pending cursor is queried once here, not on each sync, and stays open until onDestroy
     * closes it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard_layout);
        this.database = new DatabaseHelper(this);
        bluetoothAdapter  = BluetoothAdapter.getDefaultAdapter();
        pendingCursor = database.query("Select * from multibarcode where lSent = 'FALSE'");
        pendingCursor.moveToFirst();
        // finish does not return, so the statements below still run.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            finish();
        }
        showHeader("Plus - Barcode Scanner", false, true, false);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        hasFlash = getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // The dialog is only a notice; the screen stays usable after it is dismissed.
        if (!hasFlash) {
            AlertDialog alert = new AlertDialog.Builder(DashboardLayout.this).create();
            alert.setTitle("Error");
            alert.setMessage("Sorry, your device doesn't support flash light!");
            alert.setButton("OK", new DismissListener(this));
            alert.show();
            return;
        }

    }

    /**
     * stop can throw IOException, which is logged here. The pending cursor and the database are
     * closed after it.
     */
    public void onDestroy() {
        super.onDestroy();
        if (chatService != null) try {
            chatService.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
        pendingCursor.close();
        database.close();
    }

    /**
     * Runs after onStart, so on the first start the service made there is already present; start
     * is called only while getState returns 0.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (chatService != null) {

            if (chatService.getState() == 0) {
                // Start the Bluetooth chat services
                chatService.start();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // If Bluetooth is off, asks the user to turn it on (request code 3) and defers setup. Chat
        // setup happens once the user turns it on there, or on a later onStart once Bluetooth is
        // on and chatService is still null.
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, 3);
            // Otherwise, setup the session
        } else if (chatService == null) {
            setupChat();
            connectBluetooth(true);
        }
    }

    public void openwebsite(View v) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
        startActivity(myIntent);
    }

    /**
     * Tries the store app's market scheme first, then the web page, and shows a toast only if
     * neither one opens.
     */
    public void ratingclick(View view) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        rateIntent.setData(Uri.parse("market://details?id=com.example.plusscanner"));
        if (!startActivitySafely(rateIntent)) {

            // Failed, try with https URL
            rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.plusscanner"));
            if (!startActivitySafely(rateIntent)) {

                // Still failed, inform user
                Toast.makeText(this, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();

            }
        }
    }

}
