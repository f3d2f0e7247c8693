/*
 * Starts the application and asks ActivityUtils to open the notification settings with a null
 * second argument, then takes the intent it started. The settings activity is set up with that
 * intent. The next intent the application starts must name MainActivity, and the settings activity
 * must be finishing.
 */
package com.amazon.mShop.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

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
    public void opensTheMainScreenPushesTheSettingsPageAndFinishes() {
        final Application application = FirstScreen.start();
        ActivityUtils.startNotificationSettingActivity(application, null);
        // The intent is taken from the shadow application, so the activity is built from what
        // ActivityUtils really sends.
        final Intent intent = shadowOf(application).getNextStartedActivity();

        final WebNotificationsSettingsActivity activity =
                Robolectric.buildActivity(WebNotificationsSettingsActivity.class, intent).setup().get();

        // The earlier read already took the settings intent off the shadow's list, so this read
        // returns the intent started during the activity's setup.
        assertEquals("com.amazon.mShop.navigation.MainActivity",
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
