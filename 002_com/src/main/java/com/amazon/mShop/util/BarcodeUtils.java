/*
 * Sends a barcode-scan request, from either a Cordova plugin or a plain Activity, to one of two
 * screens: a tip screen while the data store's "keyBarcodeSearchTryAccepted" flag reads false,
 * otherwise the scanner itself. Each path launches with startActivityForResult, so the caller gets
 * the outcome under request code 4 for the scan or 5 for the tip.
 */
package com.amazon.mShop.util;

import android.app.Activity;
import android.content.Intent;

import com.amazon.mShop.barcodeSearch.BarcodeFirstTryTipActivity;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.search.image.ScanEntryActivity;

import org.apache.cordova.api.CordovaPlugin;

/**
 * Barcode scan helpers.
 */
public class BarcodeUtils {
    /**
     * In the Cordova overload, launches go through cordova.startActivityForResult so the result
     * comes back to this plugin rather than to the host activity.
     */
    public static void showBarcodeScanner(final CordovaPlugin context) {
        if (shouldShowBarcodeScanFirstTryTipScreen()) {
            System.out.println("first try");
            startBarcodeScanFirstTryTipScreenActivity(context);
        } else {
            System.out.println("not first rodeo");
            startBarcodeScanActivity(context);
        }
    }

    public static void showBarcodeScanner(final Activity activity) {
        if (shouldShowBarcodeScanFirstTryTipScreen()) {
            startBarcodeScanFirstTryTipScreenActivity(activity);
        } else {
            startBarcodeScanActivity(activity);
        }
    }

    /**
     * This is public, so callers can open the scanner directly and skip the tip check.
     */
    public static void startBarcodeScanActivity(final CordovaPlugin context) {
        System.out.println("start barcode from cordova");
        // A plugin is not a Context, so the intent is built on the host activity that Cordova
        // exposes.
        final Intent barcodeScannerIntent = new Intent(context.cordova.getActivity(), ScanEntryActivity.class);
        // Request code 4: barcode scan
        context.cordova.startActivityForResult(context, barcodeScannerIntent, 4);
    }

    public static void startBarcodeScanActivity(final Activity activity) {
        System.out.println("start barcode from activity " + activity.getLocalClassName());
        final Intent barcodeScannerIntent = new Intent(activity, ScanEntryActivity.class);
        // Request code 4: barcode scan
        activity.startActivityForResult(barcodeScannerIntent, 4);
    }

    private static boolean shouldShowBarcodeScanFirstTryTipScreen() {
        // The value is negated: the tip screen is chosen while the flag reads false, and the
        // scanner once it reads true.
        return !Platform.Factory.getInstance().getDataStore().getBoolean("keyBarcodeSearchTryAccepted");
    }

    private static void startBarcodeScanFirstTryTipScreenActivity(final CordovaPlugin context) {
        final Intent barcodeTipActivityIntent =
                new Intent(context.cordova.getActivity(), BarcodeFirstTryTipActivity.class);
        // Request code 5: first-time barcode search tip
        context.cordova.startActivityForResult(context, barcodeTipActivityIntent, 5);
    }

    /**
     * This matches the Cordova overload, and the result returns to this activity under code 5.
     */
    private static void startBarcodeScanFirstTryTipScreenActivity(final Activity activity) {
        final Intent barcodeTipActivityIntent =
                new Intent(activity, BarcodeFirstTryTipActivity.class);
        // Request code 5: first-time barcode search tip
        activity.startActivityForResult(barcodeTipActivityIntent, 5);
    }
}
