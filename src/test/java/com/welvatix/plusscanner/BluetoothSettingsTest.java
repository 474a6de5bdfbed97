/*
 * Robolectric tests for the two Bluetooth setup screens, BtSettings and BluetoothSetting: devices
 * come from the shadow adapter, discovery and bond changes are faked as broadcasts, and the checks
 * cover the lists, the buttons, the stored PC row and pairing. Two tests end by opening the
 * dashboard to show that the chosen device is the one it connects to. Static DashboardLayout
 * fields are reset before each test because they outlive a single activity.
 */
package com.welvatix.plusscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;

import com.welvatix.plusscanner.data.DatabaseHelper;
import com.welvatix.plusscanner.data.TextItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSettingsTest {
    /**
     * A second address, so the lists can hold one device besides the PC.
     */
    static final String PHONE = "66:77:88:99:AA:BB";
    final Application app = RuntimeEnvironment.getApplication();
    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void bluetoothOn() {
        shadowOf(adapter).setEnabled(true);
        // bluetoothAddress is static and the tap handlers write it, so it is cleared to keep one
        // test's choice out of the next.
        DashboardLayout.bluetoothAddress = "";
        DashboardLayout.serverConnected = false;
    }

    BluetoothDevice device(String address, String name) {
        // Devices with the same address are equal, so two calls for one address count as one
        // device in the found lists.
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Receivers run on the main looper, so it is drained before the test reads what they
        // changed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void found(BluetoothDevice device) {
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    void bondChanged(BluetoothDevice device, int state) {
        // The device's own bond state is set to match the extra, so code reading either one sees
        // the same value.
        shadowOf(device).setBondState(state);
        broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_BOND_STATE, state));
    }

    boolean listensForBonds() {
        // True while any receiver in the app is registered for bond-state changes, which the tap
        // handlers only do when they start a pairing.
        return shadowOf(app).hasReceiverForIntent(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }

    static void tap(ListView list, int position) {
        // A null view is enough because the listeners under test only use the position.
        list.performItemClick(null, position, position);
    }

    /** The dashboard started now connects to the PC stored in btsetting. */
    static void dashboardConnectsToThePc() throws InterruptedException {
        // Cleared first, so the assertion below proves the address came from the stored btsetting
        // row and not from the static field.
        DashboardLayout.bluetoothAddress = "";
        DashboardLayout dashboard = Robolectric.buildActivity(DashboardLayout.class).setup().get();
        Pc.waitFor(() -> dashboard.chatService.getState() == 3);
        assertEquals(Pc.ADDRESS, DashboardLayout.bluetoothAddress);
    }

    @Test
    public void btSettingsFindsEachDeviceOnceAndSwitchesBluetooth() {
        BtSettings settings = Robolectric.buildActivity(BtSettings.class).setup().get();
        // Opening BtSettings starts discovery by itself.
        assertTrue(adapter.isDiscovering());
        settings.findViewById(R.id.btnrating).performClick();
        found(device(Pc.ADDRESS, "PC"));
        // The same address reported twice gives one row, so two rows means PC and Phone.
        found(device(Pc.ADDRESS, "PC"));
        found(device(PHONE, "Phone"));
        assertEquals(2, settings.deviceList.getAdapter().getCount());
        // Rows are TextItems whose text is the name, a newline, then the address.
        assertEquals("PC\n" + Pc.ADDRESS, ((TextItem) settings.deviceList.getAdapter().getItem(0)).text);
        // Discovery is stopped so the search button's restart can be seen.
        adapter.cancelDiscovery();
        settings.searchButton.performClick();
        assertTrue(adapter.isDiscovering());
        settings.descButton.performClick();
        Intent discoverable = shadowOf(settings).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
        // The discoverable request asks for 300 seconds.
        assertEquals(300, discoverable.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
        // The toggle names the action it will take: Off while Bluetooth is on, then On after it is
        // switched off, with the switchon image drawn above the text.
        assertEquals("Off", settings.toggleButton.getText().toString());
        settings.toggleButton.performClick();
        assertFalse(adapter.isEnabled());
        assertEquals("On", settings.toggleButton.getText().toString());
        assertEquals(R.drawable.switchon,
                shadowOf(settings.toggleButton.getCompoundDrawables()[1]).getCreatedFromResId());
        settings.toggleButton.performClick();
        assertTrue(adapter.isEnabled());
        assertEquals("Off", settings.toggleButton.getText().toString());
    }

    @Test
    public void btSettingsTapMakesTheDeviceThePcAndPairsIt() throws Exception {
        BtSettings settings = Robolectric.buildActivity(BtSettings.class).setup().get();
        BluetoothDevice pc = device(Pc.ADDRESS, "PC");
        // Phone is found first, so the PC sits at position 1 and the tap picks it.
        found(device(PHONE, "Phone"));
        found(pc);
        tap(settings.deviceList, 1);
        Cursor row = new DatabaseHelper(app).query("Select * from btsetting");
        // btsetting holds a single row, the tapped PC.
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(Pc.ADDRESS, row.getString(row.getColumnIndex("btaddress")));
        assertEquals(1, BtSettings.selectedPosition.intValue());
        // The tapped row is drawn with the selection colour.
        assertEquals(0xFFFF0000, ((ColorDrawable) settings.deviceList.getAdapter()
                .getView(1, null, settings.deviceList).getBackground()).getColor());
        // The PC was never bonded, so tapping it starts pairing and registers the receiver.
        assertTrue(listensForBonds());
        bondChanged(pc, BluetoothDevice.BOND_BONDED);
        assertEquals("Device Paired", ShadowToast.getTextOfLatestToast());
        dashboardConnectsToThePc();
    }

    @Test
    public void btSettingsPairsOnlyUnbondedDevicesAndSaysWhenPairingFails() {
        BtSettings settings = Robolectric.buildActivity(BtSettings.class).setup().get();
        BluetoothDevice phone = device(PHONE, "Phone");
        // Phone is already bonded, so tapping it must not start pairing or register a receiver.
        shadowOf(phone).setBondState(BluetoothDevice.BOND_BONDED);
        found(phone);
        tap(settings.deviceList, 0);
        assertFalse(listensForBonds());
        found(device(Pc.ADDRESS, "PC"));
        tap(settings.deviceList, 1);
        // A fresh device object with the PC's address is equal to the tapped one; BOND_NONE gives
        // the Not Paired toast.
        bondChanged(device(Pc.ADDRESS, "PC"), BluetoothDevice.BOND_NONE);
        assertEquals("Device Not Paired", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluetoothSettingListsFindsAndPairsDevices() {
        BluetoothDevice pc = device(Pc.ADDRESS, "PC");
        BluetoothDevice phone = device(PHONE, "Phone");
        // Only Phone is bonded when the screen opens, so the paired list starts with one entry.
        shadowOf(adapter).setBondedDevices(Set.of(phone));
        BluetoothSetting setting = Robolectric.buildActivity(BluetoothSetting.class).setup().get();
        // Paired rows are plain strings of the name, a newline, then the address.
        assertEquals("Phone\n" + PHONE, setting.pairedList.getAdapter().getItem(0));
        setting.offButton.performClick();
        assertFalse(adapter.isEnabled());
        setting.onButton.performClick();
        assertTrue(adapter.isEnabled());
        setting.searchButton.performClick();
        assertTrue(adapter.isDiscovering());
        setting.descButton.performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE,
                shadowOf(setting).getNextStartedActivity().getAction());
        found(pc);
        // A second report of the same PC leaves one detected row.
        found(pc);
        assertEquals(1, setting.detectedList.getAdapter().getCount());
        // Tapping a found device starts pairing and always registers the bond receiver.
        tap(setting.detectedList, 0);
        assertTrue(listensForBonds());
        // The bonded set now holds both devices, and the bonded broadcast makes the screen clear
        // and reload its paired list, giving 2 rows rather than 3.
        shadowOf(adapter).setBondedDevices(Set.of(phone, pc));
        bondChanged(pc, BluetoothDevice.BOND_BONDED);
        assertEquals(2, setting.pairedList.getAdapter().getCount());
    }

    @Test
    public void bluetoothSettingTapOnAPairedDeviceMakesItThePc() throws Exception {
        shadowOf(adapter).setBondedDevices(Set.of(device(Pc.ADDRESS, "PC")));
        ActivityController<BluetoothSetting> screen = Robolectric.buildActivity(BluetoothSetting.class).setup();
        // Leaving the screen and coming back lists the paired PC once.
        BluetoothSetting setting = screen.pause().stop().restart().resume().get();
        assertEquals(1, setting.pairedList.getAdapter().getCount());
        // The tap stores the PC and confirms it using the device's name.
        tap(setting.pairedList, 0);
        assertEquals("PC Is Set As The PC", ShadowToast.getTextOfLatestToast());
        // The dashboard opened next connects to that stored address.
        dashboardConnectsToThePc();
    }
}
