/*
 * Test helper that plays the PC end of the dashboard's Bluetooth link using Robolectric socket
 * shadows. dashboard() must run first: it stores the PC's address, starts the dashboard and waits
 * for the link. say() feeds bytes into the socket's input, heard() drains what the app wrote, and
 * answer() taps dialog buttons. Every step pumps the main looper, so handler work is done before
 * the test checks anything.
 */
package com.welvatix.plusscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.welvatix.plusscanner.data.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.function.BooleanSupplier;

/**
 * Plays the PC program at the other end of the dashboard's link, through Robolectric's Bluetooth
 * socket shadows.
 */
final class Pc {
    static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * Polls up to 500 times with a 10 ms sleep, so it waits about 5 s in all. Each round idles the
     * main looper so that posted messages run. It ends with an assertion, so the test fails if the
     * condition never becomes true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Bluetooth on, the PC stored in btsetting, and the dashboard started and connected to it. */
    static DashboardLayout dashboard() throws InterruptedException {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The device is saved before the activity is built, so it already exists when setup runs.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).saveDevice("PC", ADDRESS);
        DashboardLayout dashboard = Robolectric.buildActivity(DashboardLayout.class).setup().get();
        // Blocks until the chat service reports state 3.
        waitFor(() -> dashboard.chatService.getState() == 3);
        return dashboard;
    }

    /** The PC sends a command; the dashboard has handled it on return. */
    static void say(DashboardLayout dashboard, String command) throws Exception {
        // Running queued work first leaves the looper idle, so the loop below only notices work
        // caused by this command.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(dashboard.chatService.socket).getInputStreamFeeder().write(command.getBytes());
        // Waits up to about 5 s for something to be queued on the main looper, then runs it.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the newest dialog, which must carry the given message. */
    static void answer(String message, int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage());
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the app has written on the link since the last call. */
    static String heard(DashboardLayout dashboard) throws Exception {
        // Reading consumes the sink's bytes, so each call returns only new output, or an empty
        // string if nothing was written.
        InputStream sink = shadowOf(dashboard.chatService.socket).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes);
    }
}
