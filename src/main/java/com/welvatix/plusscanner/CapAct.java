/*
 * Subclass of the scanning library's CaptureActivity that adds no members, so it behaves as that
 * capture screen.
 */
package com.welvatix.plusscanner;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CapAct extends CaptureActivity {
}
