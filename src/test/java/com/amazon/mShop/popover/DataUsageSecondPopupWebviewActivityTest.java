/*
 * Launches the webview activity through a helper that builds and sets it up with a given intent
 * and returns its web view. The test then reads the last loaded URL from Robolectric's web view
 * shadow: a URL in the PARAMS extra is loaded as is, and with no extra the activity uses its
 * PRIVACY_URL constant.
 */
package com.amazon.mShop.popover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataUsageSecondPopupWebviewActivityTest {

    /**
     * setup() runs the whole create, start and resume cycle before the view is looked up by the
     * activity's popup_webview_id field, so the caller sees whatever URL that cycle loaded.
     */
    private WebView start(Intent intent) {
        DataUsageSecondPopupWebviewActivity activity = Robolectric
                .buildActivity(DataUsageSecondPopupWebviewActivity.class, intent).setup().get();
        return activity.findViewById(activity.popup_webview_id);
    }

    @Test
    public void loadsThePageItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataUsageSecondPopupWebviewActivity.class)
                .putExtra(DataUsageSecondPopupWebviewActivity.PARAMS, "https://shop.test/terms");
        assertEquals("https://shop.test/terms", shadowOf(start(intent)).getLastLoadedUrl());
    }

    /**
     * This intent carries no PARAMS extra at all, which is the case that should select
     * PRIVACY_URL.
     */
    @Test
    public void withoutAPageItLoadsThePrivacyNotice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataUsageSecondPopupWebviewActivity.class);
        assertEquals(DataUsageSecondPopupWebviewActivity.PRIVACY_URL, shadowOf(start(intent)).getLastLoadedUrl());
    }
}
