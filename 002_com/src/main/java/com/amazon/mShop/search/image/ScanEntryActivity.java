/*
 * Starts barcode scanning as soon as it is created, going through a tip screen first while the
 * stored flag "keyBarcodeSearchTryAccepted" is false. Request code 5 marks the tip screen and 4
 * the scanner. onActivityResult relaunches the scanner after tip result 90. Otherwise it copies
 * the child's result code and data onto itself and finishes, so its caller gets the scanner's or
 * the tip screen's result.
 */
package com.amazon.mShop.search.image;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.barcodeSearch.BarcodeFirstTryTipActivity;
import com.amazon.mShop.barcodeSearch.ScanItOverlayView;
import com.amazon.mShop.platform.Platform;
import com.galveto.android.contscan.library.ContinuousScanOptions;
import com.galveto.android.contscan.library.ContinuousScanOverlayView;

/**
 * Entry point for barcode scan
 */
public class ScanEntryActivity extends AmazonActivity {

    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);

        if (shouldShowBarcodeScanFirstTryTipScreen()) {
            startBarcodeScanFirstTryTipScreenActivity();
        } else {
            startBarcodeScanActivity();
        }
    }

    @Override
    protected void onActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent data) {

        // Results for any request code other than 5 or 4 are ignored and leave this activity open.
        if (requestCode == 5) {

            // Tip result 90 chains straight into the scanner; any other tip result ends this
            // activity with that same result.
            if (resultCode == 90) {
                startBarcodeScanActivity();
            } else {
                setResult(resultCode, data);
                finish();
            }
        } else if (requestCode == 4) {
            setResult(resultCode, data);
            finish();
        }
    }

    private boolean shouldShowBarcodeScanFirstTryTipScreen() {
        return !Platform.Factory.getInstance().getDataStore().getBoolean("keyBarcodeSearchTryAccepted");
    }


    private void startBarcodeScanFirstTryTipScreenActivity() {
        final Intent intent = new Intent(this, BarcodeFirstTryTipActivity.class);
        startActivityForResult(intent, 5);
    }

    private void startBarcodeScanActivity() {
        final ContinuousScanOptions options = new ContinuousScanOptions();
        final ContinuousScanOverlayView overlayView = new ScanItOverlayView(this);

        final Intent intent = new Intent(this, MShopContinuousScanActivity.class);
        intent.putExtra("com.galveto.android.contscan.library.ContinuousScanActivity.INPUT_OPTIONS", options);
        intent.putExtra("com.galveto.android.contscan.library.ContinuousScanActivity.INPUT_INPUT_OVERLAY_VIEW", overlayView);
        startActivityForResult(intent, 4);
    }
}
