/*
 * Starts EmbeddedBrowserActivity with NavigationParameters under the "params" extra. It checks
 * that the activity puts an EmbeddedBrowserWebView first in its web view container and loads the
 * given URL. It also checks that the done button finishes it with result code 10002.
 */
package com.amazon.mobile.mash.embeddedbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mobile.mash.R;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.platform.service.AppRegistries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmbeddedBrowserActivityTest {

    @Test
    public void loadsThePageItIsGivenAndClosesWithTheDoneButton() {
        // The platform is set up before the registries start, and both happen before the activity
        // is built.
        AndroidPlatform.setUp(RuntimeEnvironment.getApplication());
        // The page's plug-ins come from the program's MASH service.
        AppRegistries.startApp(RuntimeEnvironment.getApplication());
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmbeddedBrowserActivity.class)
                .putExtra("params", NavigationParameters.get("http://localhost:8080/help"));
        final EmbeddedBrowserActivity activity =
                Robolectric.buildActivity(EmbeddedBrowserActivity.class, intent).setup().get();

        // The page is taken as the first child of the web view container.
        final WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.webview_container)).getChildAt(0);
        assertTrue(page instanceof EmbeddedBrowserWebView);
        assertEquals("http://localhost:8080/help", shadowOf(page).getLastLoadedUrl());

        // Pressing done finishes the activity, and the result code is read from the shadow
        // activity.
        activity.findViewById(R.id.done_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(10002, shadowOf(activity).getResultCode());
    }
}
