/*
 * Settings screen that searches for nearby Bluetooth devices whenever it becomes visible, shows
 * them through a HighlightAdapter, and toggles the radio with a single button. discoveryReceiver
 * is registered in onStart and unregistered in onStop, so a search runs for each visible period.
 * The toggle button's label and icon name the action the next tap performs: onCreate sets them
 * from the current radio state and BtOnOff flips them. pairDevice and unpairDevice call the bond
 * methods of BluetoothDevice through reflection and return their Boolean results.
 */
package com.welvatix.plusscanner;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatix.plusscanner.data.DatabaseHelper;
import com.welvatix.plusscanner.data.HighlightAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class BtSettings extends Activity {
    BluetoothAdapter adapter = null;
    ListView deviceList;
    Button searchButton, descButton, toggleButton;
    ButtonClickListener2 buttonClickListener;
    HighlightAdapter deviceAdapter;
    /**
     * Backing list of deviceAdapter, so changes to it show after notifyDataSetChanged.
     */
    List devices = new ArrayList();
    DeviceItemListener itemClickListener;
    ArrayAdapter nameAdapter;
    ArrayList bondedDevices = null;
    BluetoothDevice selectedDevice;
    static BondStateReceiver2 bondStateListener;
    DatabaseHelper database;
    ArrayList deviceNames, discoveredDevices;
    /**
     * Shared static list position; -1 is not a valid row, so it starts with no row chosen.
     */
    public static Integer selectedPosition=-1;
    private BluetoothSocket socket = null;
    private boolean connected = false;
    private BroadcastReceiver discoveryReceiver = new DeviceFoundReceiver2(this);
    /**
     * Registers the receiver, then starts discovery; it runs from every onStart, so each
     * registration is matched by the unregister in onStop.
     */
    final void startDiscovery() {
        Log.i("Log", "in the start searching method");
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(discoveryReceiver, filter);
        adapter.startDiscovery();
    }
    final void makeDiscoverable() {
        Intent discoverableIntent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
        startActivity(discoverableIntent);
        Log.i("Log", "Discoverable ");
    }

    /**
     * Bound from the layout. enable and disable work asynchronously, so the label flips before the
     * radio finishes changing; after turning it on the button offers Off, and the reverse.
     */
    public void BtOnOff(View view) {
        if (!adapter.isEnabled()) {
            adapter.enable();
            toggleButton.setText("Off");
            toggleButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.switchoff,0,0);
            Log.i("Log", "Bluetooth is Enabled");

        } else if (adapter.isEnabled()) {
            adapter.disable();
            toggleButton.setText("On");
            toggleButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.switchon,0,0);
        }
    }

    public void showHeader(String heading, boolean upbtn, boolean ratebtn, boolean linebrk) {
        View includedLayout = ((ViewStub) findViewById(R.id.vsHeader)).inflate();
        TextView tvHeading = (TextView) includedLayout.findViewById(R.id.txtHeading);
        tvHeading.setText(heading);
        Button letsrate = (Button)includedLayout.findViewById(R.id.btnrating);
        if(!ratebtn){letsrate.setVisibility(View.INVISIBLE);}

    }

    /**
     * Calls BluetoothDevice.removeBond by reflection and returns its Boolean result; lookup or
     * call failures reach the caller as the declared checked exceptions.
     */
    public boolean unpairDevice(BluetoothDevice device) throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        return ((Boolean) Class.forName("android.bluetooth.BluetoothDevice").getMethod("removeBond").invoke(device));
    }

    public boolean pairDevice(BluetoothDevice device) throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        return ((Boolean) Class.forName("android.bluetooth.BluetoothDevice").getMethod("createBond").invoke(device));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_settings);
        showHeader("Plus - Barcode Scanner",false,true,false);
        deviceList = (ListView) findViewById(R.id.listViewDetected);
        searchButton = (Button) findViewById(R.id.buttonSearch);
        descButton = (Button) findViewById(R.id.buttonDesc);
        toggleButton = (Button) findViewById(R.id.btnOn);
        deviceNames = new ArrayList();
        adapter = BluetoothAdapter.getDefaultAdapter();
        // buttonListener is declared at the end of the class. It must be set here because
        // onStart attaches it to the search and description buttons.
        buttonListener = new ButtonClickListener2(this);
        bondStateListener = new BondStateReceiver2(this);
        discoveredDevices = new ArrayList();
        buttonClickListener = new ButtonClickListener2(this);
        bondedDevices = new ArrayList();
        nameAdapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, deviceNames);
        deviceAdapter = new HighlightAdapter(this,
                devices);
        deviceList.setAdapter(deviceAdapter);
        itemClickListener = new DeviceItemListener(this);
        deviceAdapter.notifyDataSetChanged();
        this.database = new DatabaseHelper(this);
        // Shows the action the next tap will take: Off with the switch-off icon while the radio is
        // on, On with the switch-on icon otherwise.
        if (adapter.isEnabled()) {
            toggleButton.setText("Off");
            toggleButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.switchoff,0,0);
        } else {
            toggleButton.setText("On");
            toggleButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.switchon,0,0);
        }

    }

    /**
     * The search restarts each time the screen returns to the front, and the listeners attached
     * here were all created in onCreate.
     */
    protected void onStart() {
        super.onStart();
        startDiscovery();
        searchButton.setOnClickListener(buttonListener);
        descButton.setOnClickListener(buttonListener);
        deviceList.setOnItemClickListener(itemClickListener);
    }

    /**
     * onStart registers discoveryReceiver again, so it is released on every stop.
     */
    protected void onStop() {
        super.onStop();
        unregisterReceiver(discoveryReceiver);
    }
    private ButtonClickListener2 buttonListener;

}
