/*
 * Starts the app through FirstScreen, then opens the web search screen with a view intent whose
 * data is the barcode keyword and whose REFMARKER extra is "sr_scan". The screen is expected to
 * start the visual search entry activity and pass the same ref marker on, without finishing
 * itself.
 */
package com.amazon.mShop.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The web search screen, opened once the program has started, as the search entry opens it for its
 * barcode suggestion (a view action on the barcode keyword).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class MShopWebSearchActivityStartTest {

    @Test
    public void theBarcodeKeywordOpensTheCameraSearchWithTheSuggestionsRefMarker() {
        final Application app = RuntimeEnvironment.getApplication();
        FirstScreen.start();
        // Drops the activities the start sequence launched, so the next started activity read
        // below is the one the search screen opened.
        shadowOf(app).clearNextStartedActivities();

        final Intent barcode = new Intent(app, MShopWebSearchActivity.class).setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse("BARCODE_SEARCH_QUERY_KEYWORD")).putExtra("REFMARKER", "sr_scan");
        final MShopWebSearchActivity activity =
                Robolectric.buildActivity(MShopWebSearchActivity.class, barcode).setup().get();

        final Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals("com.amazon.vsearch.VSearchEntryActivity", camera.getComponent().getClassName());
        assertEquals("sr_scan", camera.getStringExtra("REFMARKER"));
        assertFalse(activity.isFinishing());
    }
}
