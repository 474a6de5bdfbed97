/*
 * Scanner callback that shows each decoded text on the capture screen, then either sends it at
 * once in single mode or stores it in multi mode.
 */
package com.welvatix.plusscanner;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.List;

class ScanResultHandler implements BarcodeCallback {
    final customscannerlayout scanner;
    ScanResultHandler(customscannerlayout scanner) {
        this.scanner = scanner;
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        scanner.resultText.setText(result.getText().toString());
       // In single mode nothing is sent while DashboardLayout.scanning is true, though the text is
       // still displayed.
       if (!customscannerlayout.multiScanMode && !DashboardLayout.scanning) {
            scanner.sendMessage(result.getText().toString());
        } else if(customscannerlayout.multiScanMode){
            scanner.saveBarcode(result.getText().toString());
        }
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> points) {
    }

}
