/*
 * Screen that lists the phone's bonded Bluetooth devices and hosts controls to switch the radio,
 * search for nearby devices and make the phone discoverable. onCreate builds two lists:
 * pairedAdapter shows deviceNames while devices holds the matching BluetoothDevice objects, and
 * detectedAdapter starts empty for search results. onStart clears and refills the bonded list and
 * attaches the button and item listeners, which are built with this activity. A search registers
 * discoveryReceiver for ACTION_FOUND broadcasts, and onDestroy unregisters it.
 */
package com.welvatix.plusscanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.welvatix.plusscanner.data.DatabaseHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Set;

public class BluetoothSetting extends AppCompatActivity {
    BluetoothAdapter adapter = null;
    ListView detectedList,pairedList;
    Button onButton, offButton, searchButton, descButton;
    private ButtonClickListener buttonListener;
    DeviceClickListener detectedClickListener;
    PairedClickListener pairedClickListener;
    ArrayAdapter detectedAdapter,pairedAdapter;
    ArrayList tempDevices = null;
    BluetoothDevice selectedDevice;
    static BondStateReceiver bondStateListener;
    DatabaseHelper database;
    /**
     * Parallel lists: loadBondedDevices appends a name and its device together, so index i in
     * deviceNames, the list pairedAdapter shows, names the device at index i in devices. onStart
     * clears both together to keep them aligned.
     */
    ArrayList deviceNames,devices;
    private BluetoothSocket socket = null;
    private boolean connected = false;



    /**
     * Appends each bonded device as its name and address on two lines; the caller must clear both
     * lists first or entries repeat. An empty set adds nothing but still refreshes the view.
     */
    final void loadBondedDevices() {
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                deviceNames.add(device.getName() + "\n" + device.getAddress());
                devices.add(device);
            }
        }
        pairedAdapter.notifyDataSetChanged();
    }
    /**
     * The receiver is registered before discovery starts so found-device broadcasts are caught
     * from the beginning; it stays registered until onDestroy.
     */
    final void startSearch() {
        Log.i("Log", "in the start searching method");
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(discoveryReceiver, filter);
        adapter.startDiscovery();
    }
    /**
     * enable and disable return at once and the radio changes state afterwards, so isEnabled may
     * not reflect the change right after the call.
     */
    final void enableBluetooth() {
        if (!adapter.isEnabled()) {
            adapter.enable();
            Log.i("Log", "Bluetooth is Enabled");
        }
    }
    final void disableBluetooth() {
        if (adapter.isEnabled()) {
            adapter.disable();
        }
    }
    final void makeDiscoverable() {
        Intent discoverableIntent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        // Asks the system for 300 seconds of discoverability; the system shows its own prompt to
        // the user.
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
        startActivity(discoverableIntent);
        Log.i("Log", "Discoverable ");
    }
    /**
     * Calls BluetoothDevice.createBond through reflection and returns its Boolean result; lookup
     * or call failures reach the caller as the declared checked exceptions.
     */
    public boolean pairDevice(BluetoothDevice device) throws ClassNotFoundException, IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
        return ((Boolean) Class.forName("android.bluetooth.BluetoothDevice").getMethod("createBond").invoke(device));
    }
    /**
     * Built during construction with this activity, before onCreate, so it already exists when
     * startSearch or onDestroy uses it.
     */
    private BroadcastReceiver discoveryReceiver = new
            DeviceFoundReceiver(this);

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_bluetooth_setting);
            detectedList = (ListView) findViewById(R.id.listViewDetected);
            pairedList = (ListView) findViewById(R.id.listViewPaired);
            searchButton = (Button) findViewById(R.id.buttonSearch);
            onButton = (Button) findViewById(R.id.buttonOn);
            descButton = (Button) findViewById(R.id.buttonDesc);
            offButton = (Button) findViewById(R.id.buttonOff);
            deviceNames = new ArrayList();
            adapter = BluetoothAdapter.getDefaultAdapter();
            buttonListener = new ButtonClickListener(this);
            bondStateListener = new BondStateReceiver(this);
            devices = new ArrayList();
            pairedClickListener = new PairedClickListener(this);
            tempDevices = new ArrayList();
            pairedAdapter = new ArrayAdapter(this,
                    android.R.layout.simple_list_item_1, deviceNames);
            // No backing list is passed, so entries must be added to the adapter itself.
            detectedAdapter = new ArrayAdapter(this,
                    android.R.layout.simple_list_item_single_choice);
            detectedList.setAdapter(detectedAdapter);
            detectedClickListener = new DeviceClickListener(this);
            detectedAdapter.notifyDataSetChanged();
            pairedList.setAdapter(pairedAdapter);
            this.database = new DatabaseHelper(this);
        }
        /**
         * The paired list is loaded afresh and the listeners are attached again on every start.
         */
        protected void onStart() {
            super.onStart();
            // Clearing both lists before loading keeps the two aligned and stops duplicate entries
            // each time the activity comes back to the front.
            deviceNames.clear();
            devices.clear();
            loadBondedDevices();
            onButton.setOnClickListener(buttonListener);
            searchButton.setOnClickListener(buttonListener);
            descButton.setOnClickListener(buttonListener);
            offButton.setOnClickListener(buttonListener);
            detectedList.setOnItemClickListener(detectedClickListener);
            pairedList.setOnItemClickListener(pairedClickListener);
        }

        protected void onDestroy() {
            super.onDestroy();
            try {
                unregisterReceiver(discoveryReceiver);
            } catch (IllegalArgumentException e) {
                // No search was started, so the receiver was never registered.
            }
        }
}
