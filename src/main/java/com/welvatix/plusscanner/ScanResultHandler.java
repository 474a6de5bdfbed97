package com.welvatix.plusscanner;

import com.journeyapps.barcodescanner.b;

import java.util.List;

/**
 * Routes each decoded result. Single mode sends it over Bluetooth unless DashboardLayout.scanning
 * is set. Multi mode saves it for a later sync.
 */
class ScanResultHandler implements com.journeyapps.barcodescanner.a_2 {
    final customscannerlayout scanner;
    ScanResultHandler(customscannerlayout scanner) {
        this.scanner = scanner;
    }

    @Override
    public void a(b result) {
        if (result.a() != null) ;
        // The text is shown in every case, before the result is routed.
        scanner.resultText.setText(result.a().toString());
       if (!customscannerlayout.multiScanMode && !DashboardLayout.scanning) {
            scanner.sendMessage(result.a().toString());
        } else if(customscannerlayout.multiScanMode){
            scanner.saveBarcode(result.a().toString());
        }
    }

    /**
     * Result point callbacks are ignored.
     */
    @Override
    public void a(List points) {
    }

}
