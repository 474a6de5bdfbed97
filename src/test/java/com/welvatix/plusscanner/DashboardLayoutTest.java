/*
 * Robolectric tests for the dashboard: connecting to the stored PC at start, asking to enable
 * Bluetooth, the text commands it answers over the link, the sync of unsent barcodes, its page
 * buttons and the no-flash dialog. DashboardLayout keeps serverConnected, scanning and activity in
 * static fields, so each test starts from a reset. Tests that exchange commands check the reply
 * text expected after each command string.
 */
package com.welvatix.plusscanner;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.welvatix.plusscanner.data.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DashboardLayoutTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        DashboardLayout.serverConnected = false;
        DashboardLayout.scanning = false;
        // activity is static too; clearing it keeps any dashboard from an earlier test out of it.
        DashboardLayout.activity = null;
    }

    DashboardLayout dashboardWithoutPc() {
        // Bluetooth is on but no btsetting row exists, so the dashboard has no PC to connect to.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return Robolectric.buildActivity(DashboardLayout.class).setup().get();
    }

    @Test
    public void startConnectsToTheStoredPc() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new DatabaseHelper(app).saveDevice("PC", Pc.ADDRESS);
        // MainScreen is built first; advancing the looper three seconds lets it start its next
        // activity, and that intent builds the dashboard.
        MainScreen splash = Robolectric.buildActivity(MainScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        DashboardLayout dashboard = Robolectric.buildActivity(DashboardLayout.class, next).setup().get();
        Pc.waitFor(() -> dashboard.chatService.getState() == 3);
        assertEquals(Pc.ADDRESS, DashboardLayout.bluetoothAddress);
        // Reaching state 3 brings a toast starting with Connected to, and the connection writes
        // log lines under the BluetoothChatFragment tag.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Connected to"));
        assertFalse(ShadowLog.getLogsForTag("BluetoothChatFragment").isEmpty());
    }

    @Test
    public void withoutAStoredPcNothingIsSent() {
        DashboardLayout dashboard = dashboardWithoutPc();
        // Opening without a stored PC shows the setup toast.
        assertEquals("Please Setup Bluetooth First", ShadowToast.getTextOfLatestToast());
        dashboard.sendMessage("PLUSMBAR");
        // Sending without a link shows not_connected instead of writing anything.
        assertEquals(app.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluetoothOffAsksToTurnItOnThenConnects() throws Exception {
        new DatabaseHelper(app).saveDevice("PC", Pc.ADDRESS);
        DashboardLayout dashboard = Robolectric.buildActivity(DashboardLayout.class).setup().get();
        // Bluetooth is off here, so the dashboard's first step is the enable request.
        Intent ask = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The connection starts only after that result arrives; chatService may not exist before
        // it, hence the null check below.
        shadowOf(dashboard).receiveResult(ask, Activity.RESULT_OK, null);
        Pc.waitFor(() -> dashboard.chatService != null && dashboard.chatService.getState() == 3);
    }

    @Test
    public void pcSyncsTheUnsentBarcodesOneByOne() throws Exception {
        DatabaseHelper database = new DatabaseHelper(app);
        // 111 is already sent, so the sync should start with 222.
        database.execute("Insert into multibarcode (barcodeid, lSent) values ('111', 'TRUE')");
        database.execute("Insert into multibarcode (barcodeid, lSent) values ('222', 'FALSE')");
        database.execute("Insert into multibarcode (barcodeid, lSent) values ('333', 'FALSE')");
        DashboardLayout dashboard = Pc.dashboard();
        BarcodeList list = Robolectric.buildActivity(BarcodeList.class).setup().get();
        Pc.say(dashboard, "START");
        // START marks the server as connected.
        assertTrue(DashboardLayout.serverConnected);
        Pc.say(dashboard, "GETBC");
        // GETBC closes an open barcode list screen and asks the user with a Sync. To Plus dialog.
        assertTrue(list.isFinishing());
        assertEquals("Sync. To Plus", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        Pc.answer("Sync. Request Is Received...Do you want to Sync. Data ?", BUTTON_POSITIVE);
        // Accepting sends PLUSMBAR followed by the first unsent barcode and a comma; 111 is
        // skipped because it is marked TRUE.
        assertEquals("PLUSMBAR222,", Pc.heard(dashboard));
        Pc.say(dashboard, "GETNEXT");
        // The progress bar shows while barcodes are being sent.
        assertEquals(View.VISIBLE, dashboard.progressBar.getVisibility());
        // Each GETNEXT sends the next unsent barcode with only its trailing comma, here 333.
        assertEquals("333,", Pc.heard(dashboard));
        Pc.say(dashboard, "GETNEXT");
        // With nothing left, GETNEXT brings up the Synchronize Complete dialog.
        Pc.answer("Synchronize Complete...", BUTTON_POSITIVE);
        // Confirming that dialog sends ENDMBAR and hides the progress bar.
        assertEquals("ENDMBAR", Pc.heard(dashboard));
        assertEquals(View.GONE, dashboard.progressBar.getVisibility());
        // Every barcode sent in the sync is now marked sent.
        assertEquals(0, database.query("Select * from multibarcode where lSent = 'FALSE'").getCount());
    }

    @Test
    public void syncAcceptedAfterTheLinkDropsLeavesTheRowsUnsent() throws Exception {
        DatabaseHelper database = new DatabaseHelper(app);
        database.execute("Insert into multibarcode (barcodeid, lSent) values ('222', 'FALSE')");
        DashboardLayout dashboard = Pc.dashboard();
        Pc.say(dashboard, "START");
        Pc.say(dashboard, "GETBC");
        // Closing the input feeder makes the service's read return end of stream, so the link
        // drops to state 0 while the dialog is still open.
        shadowOf(dashboard.chatService.socket).getInputStreamFeeder().close();
        Pc.waitFor(() -> dashboard.chatService.getState() != 3);
        Pc.answer("Sync. Request Is Received...Do you want to Sync. Data ?", BUTTON_POSITIVE);
        // Accepting then finds no link, toasts Server Stopped... and leaves 222 unsent.
        assertEquals("Server Stopped...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, database.query("Select * from multibarcode where lSent = 'FALSE'").getCount());
    }

    @Test
    public void declinedOrEmptySyncEndsWithEndmbar() throws Exception {
        DashboardLayout dashboard = Pc.dashboard();
        Pc.say(dashboard, "START");
        Pc.say(dashboard, "GETBC");
        // Declining the sync request gets ENDMBAR as the reply.
        Pc.answer("Sync. Request Is Received...Do you want to Sync. Data ?", BUTTON_NEGATIVE);
        assertEquals("ENDMBAR", Pc.heard(dashboard));
        Pc.say(dashboard, "GETBC");
        Pc.answer("Sync. Request Is Received...Do you want to Sync. Data ?", BUTTON_POSITIVE);
        // With no unsent rows, accepting sends PLUSMBAR with nothing after it and then shows the
        // No Data Found dialog; dismissing that dialog sends ENDMBAR.
        assertEquals("PLUSMBAR", Pc.heard(dashboard));
        Pc.answer("No Data Found To Synchronize...Please Check The Data", BUTTON_NEGATIVE);
        assertEquals("ENDMBAR", Pc.heard(dashboard));
    }

    @Test
    public void pcStopsSendingThenStopsTheLink() throws Exception {
        DashboardLayout dashboard = Pc.dashboard();
        Pc.say(dashboard, "START");
        Pc.say(dashboard, "GETNEXT");
        // GETNEXT shows the progress bar even with nothing queued; STOPSEND hides it.
        assertEquals(View.VISIBLE, dashboard.progressBar.getVisibility());
        Pc.say(dashboard, "STOPSEND");
        assertEquals(View.GONE, dashboard.progressBar.getVisibility());
        // An unknown command leaves the server connected and gets no reply.
        Pc.say(dashboard, "HELLO");
        assertTrue(DashboardLayout.serverConnected);
        assertEquals("", Pc.heard(dashboard));
        Pc.say(dashboard, "STOP");
        // STOP ends the server and returns the link to state 0.
        assertFalse(DashboardLayout.serverConnected);
        assertEquals(0, dashboard.chatService.getState());
    }

    @Test
    public void connRequestReconnectsAndSendsReadyOnceOnStart() throws Exception {
        DashboardLayout dashboard = Pc.dashboard();
        Pc.say(dashboard, "START");
        // The current socket is kept to prove that the reconnection made a new one.
        BluetoothSocket old = dashboard.chatService.socket;
        // The PC's next connection comes on a new socket.
        ShadowBluetoothDevice.reset();
        Pc.say(dashboard, "CONNREQUEST");
        Pc.waitFor(() -> dashboard.chatService.getState() == 3);
        assertNotSame(old, dashboard.chatService.socket);
        // Reconnecting sends nothing by itself.
        assertEquals("", Pc.heard(dashboard));
        Pc.say(dashboard, "START");
        // On the new link the first START is answered with READY, and a repeated START gets no
        // reply.
        assertEquals("READY", Pc.heard(dashboard));
        Pc.say(dashboard, "START");
        assertEquals("", Pc.heard(dashboard));
    }

    @Test
    public void helpWebsiteAndRatingOpenTheirPages() {
        DashboardLayout dashboard = dashboardWithoutPc();
        dashboard.findViewById(R.id.help).performClick();
        // Each button starts a view intent, and the test checks that intent's data string.
        assertEquals("http://www.vendor.example/plusacc/scanbarcode.pdf",
                shadowOf(dashboard).getNextStartedActivity().getDataString());
        dashboard.findViewById(R.id.website).performClick();
        assertEquals("http://www.vendor.example", shadowOf(dashboard).getNextStartedActivity().getDataString());
        dashboard.findViewById(R.id.btnrating).performClick();
        assertEquals("market://details?id=com.example.plusscanner",
                shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratingFallsBackToTheWebStoreThenToAToast() {
        DashboardLayout dashboard = dashboardWithoutPc();
        // With activity checking on, starting an intent that nothing handles fails, so both the
        // market intent and its web fallback fail and only the toast is left.
        shadowOf(app).checkActivities(true);
        dashboard.findViewById(R.id.btnrating).performClick();
        assertEquals("Could not open Android market, please install the market app.",
                ShadowToast.getTextOfLatestToast());
        String store = "https://play.google.com/store/apps/details?id=com.example.plusscanner";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web store address gets a handler, so the second click ends at that page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser);
        dashboard.findViewById(R.id.btnrating).performClick();
        assertEquals(store, shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAFlashAnErrorShowsAndOkClosesIt() {
        DashboardLayout dashboard = dashboardWithoutPc();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // Without the flash feature, the dashboard opens with this error dialog.
        assertEquals("Sorry, your device doesn't support flash light!", shadowOf(error).getMessage());
        error.getButton(BUTTON_POSITIVE).performClick();
        // The dismissal is processed on the main looper, so the looper is drained before isShowing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(error.isShowing());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Robolectric.buildActivity(DashboardLayout.class).setup();
        // With flash reported, a second dashboard shows no new dialog, so the latest dialog is
        // still the old one.
        assertSame(error, ShadowAlertDialog.getLatestAlertDialog());
    }
}
