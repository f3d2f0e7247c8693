/*
 * Drives the barcode scan flow through Robolectric activity shadows. Each test builds an activity,
 * reads the intent it started for a result, builds the next activity from that intent and hands
 * its result back by hand. Until a data-store flag is set, the entry screen shows the tip first;
 * the tip's button sets the flag and returns 90, and the entry then starts the scanner. A separate
 * test opens the help screen and checks its window flags and text.
 */
package com.amazon.mShop.barcodeSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.search.image.MShopContinuousScanActivity;
import com.amazon.mShop.search.image.ScanEntryActivity;
import com.amazon.mShop.search.viewit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The barcode scan entry (started as the program's barcode helpers start it), its one-time tip
 * screen and the barcode help screen, opened once the program has started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class BarcodeScanScreensStartTest {

    /**
     * The application from the Robolectric runtime, built as MShopApplication by the class's
     * config.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        FirstScreen.start();
        // Activities launched during start-up are cleared, so getNextStartedActivityForResult
        // below sees only what the entry screen starts.
        shadowOf(mApp).clearNextStartedActivities();
    }

    @Test
    public void firstScanShowsTheTipWhoseTryItButtonStoresTheAcceptanceAndGoesOnToTheScanner() {
        final ActivityController<ScanEntryActivity> entry =
                Robolectric.buildActivity(ScanEntryActivity.class, new Intent(mApp, ScanEntryActivity.class)).setup();
        // With the acceptance flag not yet set, the entry's first request is the tip, with request
        // code 5.
        final ShadowActivity.IntentForResult tipRequest = shadowOf(entry.get()).getNextStartedActivityForResult();
        assertEquals(BarcodeFirstTryTipActivity.class.getName(), tipRequest.intent.getComponent().getClassName());
        assertEquals(5, tipRequest.requestCode);

        final BarcodeFirstTryTipActivity tip =
                Robolectric.buildActivity(BarcodeFirstTryTipActivity.class, tipRequest.intent).setup().get();
        // Clicking the try-it button must finish the tip with result code 90 and store
        // keyBarcodeSearchTryAccepted as true in the platform data store.
        tip.findViewById(R.id.barcode_search_first_try_screen_try_it_button).performClick();
        assertTrue(tip.isFinishing());
        assertEquals(90, shadowOf(tip).getResultCode());
        assertTrue(Platform.Factory.getInstance().getDataStore().getBoolean("keyBarcodeSearchTryAccepted"));

        // Robolectric does not pass results between activities by itself, so the tip's result 90
        // is delivered to the entry here. The entry answers by starting the scanner with request
        // code 4 and stays open.
        shadowOf(entry.get()).receiveResult(tipRequest.intent, 90, null);
        final ShadowActivity.IntentForResult scanRequest = shadowOf(entry.get()).getNextStartedActivityForResult();
        assertEquals(MShopContinuousScanActivity.class.getName(), scanRequest.intent.getComponent().getClassName());
        assertEquals(4, scanRequest.requestCode);
        assertFalse(entry.get().isFinishing());
    }

    @Test
    public void onceAcceptedTheScannerStartsAtOnceAndWithoutItsScanEngineCancelsBackToTheCaller() {
        // With the flag already set, the tip is skipped and the entry's first request is the
        // scanner.
        Platform.Factory.getInstance().getDataStore().putBoolean("keyBarcodeSearchTryAccepted", true);
        final ScanEntryActivity entry =
                Robolectric.buildActivity(ScanEntryActivity.class, new Intent(mApp, ScanEntryActivity.class)).setup().get();
        final ShadowActivity.IntentForResult scanRequest = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(MShopContinuousScanActivity.class.getName(), scanRequest.intent.getComponent().getClassName());
        assertEquals(4, scanRequest.requestCode);

        // The scan engine's native library is not on this machine: the scanner gives up at once.
        final MShopContinuousScanActivity scanner =
                Robolectric.buildActivity(MShopContinuousScanActivity.class, scanRequest.intent).setup().get();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());

        // The scanner's cancel and its result intent are passed back. The entry then finishes and
        // returns RESULT_CANCELED to its own caller.
        shadowOf(entry).receiveResult(scanRequest.intent, Activity.RESULT_CANCELED, shadowOf(scanner).getResultIntent());
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(entry).getResultCode());
    }

    @Test
    public void helpScreenShowsTheScanTipsFullScreen() {
        final HelpWithBarcodeScansActivity help = Robolectric.buildActivity(HelpWithBarcodeScansActivity.class,
                new Intent(mApp, HelpWithBarcodeScansActivity.class)).setup().get();
        // FLAG_FULLSCREEN is one bit among the window flags, so it is masked out and tested
        // against zero rather than compared for equality.
        assertTrue((help.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The tips text is expected as the first child of the current view, which must be a
        // ViewGroup for the cast to hold.
        final TextView tips = (TextView) ((android.view.ViewGroup) help.getCurrentView()).getChildAt(0);
        assertEquals(mApp.getString(R.string.bc_search_help_tips_text_android), tips.getText().toString());
    }
}
