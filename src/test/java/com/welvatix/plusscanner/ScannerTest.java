/*
 * Robolectric tests for the barcode screen started from the dashboard. A decoded barcode is
 * injected straight into the scanner's callback, and the result is checked two ways: the text the
 * screen shows, and the bytes the simulated PC receives through Pc. Single scans are sent at once,
 * unless the PC has sent GETBC or then STOP. Multi-scans are stored for BarcodeList and are only
 * sent on a confirmed sync. The tests also cover the torch toggle and check that CapAct opens.
 */
package com.welvatix.plusscanner;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    /**
     * These flags are static and can carry over between tests, so each test starts with both
     * false.
     */
    @Before
    public void reset() {
        DashboardLayout.serverConnected = false;
        DashboardLayout.scanning = false;
    }

    /**
     * Clicks the dashboard button, then builds the scanner from the intent that click started, so
     * the scanner gets whatever that intent carries.
     */
    static customscannerlayout open(DashboardLayout dashboard, int button) {
        dashboard.findViewById(button).performClick();
        return Robolectric.buildActivity(customscannerlayout.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /** Hands a decoded barcode to the screen's callback, as the camera would. */
    static void decode(customscannerlayout scanner, String text) {
        // The barcode view keeps its callback in a private field named "callback". Reading it by
        // reflection and calling it directly skips the camera. The Result has no raw bytes or
        // result points.
        BarcodeCallback callback = ReflectionHelpers.getField(scanner.scanControl.getBarcodeView(), "callback");
        callback.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.CODE_128), null));
    }

    @Test
    public void singleScanIsShownAndSentToThePc() throws Exception {
        DashboardLayout dashboard = Pc.dashboard();
        customscannerlayout scanner = open(dashboard, R.id.scanner);
        decode(scanner, "4006381333931");
        assertEquals("4006381333931", scanner.resultText.getText().toString());
        // The PC receives exactly the barcode text, with no prefix or separator.
        assertEquals("4006381333931", Pc.heard(dashboard));
    }

    @Test
    public void singleScanIsNotSentWhileThePcSyncsNorWithoutALink() throws Exception {
        DashboardLayout dashboard = Pc.dashboard();
        customscannerlayout scanner = open(dashboard, R.id.scanner);
        Pc.say(dashboard, "GETBC");
        decode(scanner, "111");
        assertEquals("111", scanner.resultText.getText().toString());
        // While GETBC is in effect, the scan still shows but nothing is written; this also shows
        // the dashboard sent no reply to GETBC.
        assertEquals("", Pc.heard(dashboard));
        Pc.say(dashboard, "STOP");
        decode(scanner, "222");
        // After STOP, a scan produces the not-connected toast instead.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_connected),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void multiScanIsStoredUnsentForTheListAndTheNextSync() throws Exception {
        DashboardLayout dashboard = Pc.dashboard();
        customscannerlayout scanner = open(dashboard, R.id.multiscanner);
        decode(scanner, "ABC");
        assertEquals("ABC", scanner.resultText.getText().toString());
        assertEquals("", Pc.heard(dashboard));
        BarcodeList list = Robolectric.buildActivity(BarcodeList.class).setup().get();
        // Asks the list's adapter for row 0 directly, so no layout pass is needed.
        View row = list.listView.getAdapter().getView(0, null, list.listView);
        assertEquals("ABC", ((TextView) row.findViewById(R.id.barid)).getText().toString());
        assertEquals("NOT SENT", ((TextView) row.findViewById(R.id.status)).getText().toString());
        Pc.say(dashboard, "START");
        Pc.say(dashboard, "GETBC");
        // The sync only goes ahead after the confirmation dialog's positive button is tapped.
        Pc.answer("Sync. Request Is Received...Do you want to Sync. Data ?", BUTTON_POSITIVE);
        // The stored barcode is sent as "PLUSMBAR" followed by each barcode and a comma, for
        // example "ABC" becomes "PLUSMBARABC,".
        assertEquals("PLUSMBARABC,", Pc.heard(dashboard));
    }

    @Test
    public void torchToggleSwitchesTheTorchAndItsLabel() {
        customscannerlayout scanner = Robolectric.buildActivity(customscannerlayout.class).setup().get();
        List<String> torch = new ArrayList<>();
        // Records torch callbacks in order, so the test can prove the first tap turned the torch
        // on and the second turned it off.
        scanner.scanControl.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            public void onTorchOn() {
                torch.add("on");
            }

            public void onTorchOff() {
                torch.add("off");
            }
        });
        scanner.findViewById(R.id.torchToggle).performClick();
        // After the first tap the torch is on and the label reads "OFF".
        assertEquals("OFF", scanner.toggleLabel.getText().toString());
        scanner.findViewById(R.id.torchToggle).performClick();
        assertEquals("ON", scanner.toggleLabel.getText().toString());
        assertEquals(List.of("on", "off"), torch);
    }

    @Test
    public void libraryCaptureScreenOpens() {
        CapAct capture = Robolectric.buildActivity(CapAct.class).setup().get();
        // Only checks that CapAct has not finished itself right after setup.
        assertFalse(capture.isFinishing());
    }
}
