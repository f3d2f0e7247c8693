/*
 * Starts the app and registers a fake default browser with the shadow package manager. It then
 * launches DeepLinkingActivity with a product link that no rule claims, and checks that the
 * activity finishes and hands a link with the same path to that browser.
 */
package com.amazon.mShop.httpUrlDeepLink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class DeepLinkingActivityStartTest {

    @Test
    public void aLinkThatNoRuleClaimsOpensInTheBrowserAndTheScreenCloses() {
        final Application application = FirstScreen.start();
        final ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.BrowserActivity";
        // Registered under BrowserLaunchHandler's query URL, the address that the screen resolves
        // to find the default browser.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(BrowserLaunchHandler.DEFAULT_BROWSER_QUERY_URL)), browser);
        final Uri link = Uri.parse("https://www.amazon.com/dp/B000000000");
        final Intent intent = new Intent(Intent.ACTION_VIEW, link).setClass(application, DeepLinkingActivity.class);

        final DeepLinkingActivity activity = Robolectric.buildActivity(DeepLinkingActivity.class, intent).setup().get();
        // Drains the main looper, so any work that the activity posted during setup has run before
        // the asserts read its state.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        final Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(browser.activityInfo.name, opened.getComponent().getClassName());
        // Only the path is compared, so the link sent to the browser is allowed to differ in its
        // query or other parts.
        assertEquals(link.getPath(), opened.getData().getPath());
    }
}
