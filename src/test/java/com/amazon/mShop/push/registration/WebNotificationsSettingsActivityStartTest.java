/*
 * Starts the application, then sets up the notification settings activity with the intent
 * ActivityUtils builds for it with -1 as the last argument, and checks that the activity is
 * already finishing once setup returns.
 */
package com.amazon.mShop.push.registration;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.util.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class WebNotificationsSettingsActivityStartTest {

    @Test
    public void withoutTheOptInDialogItPushesTheSettingsPageAndFinishes() {
        final Application application = FirstScreen.start();
        // The intent comes from ActivityUtils rather than a bare new Intent, so the test covers
        // the intent the app itself builds for this screen.
        final WebNotificationsSettingsActivity activity = Robolectric.buildActivity(WebNotificationsSettingsActivity.class,
                ActivityUtils.getStartActivityIntent(application, WebNotificationsSettingsActivity.class, -1)).setup().get();

        assertTrue(activity.isFinishing());
    }
}
