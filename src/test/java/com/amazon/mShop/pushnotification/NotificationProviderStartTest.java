package com.amazon.mShop.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.KiangService.PushInformation;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.push.registration.PushNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Once the program has started, the push manager holds the provider that the factory picks for a
 * phone, and that provider gives the push information that the registration sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class NotificationProviderStartTest {

    @Test
    public void aPhoneGetsThePushProviderThatNamesItsToken() {
        FirstScreen.start();
        final PushNotificationManager manager = PushNotificationManager.getInstance();
        assertTrue(manager.isPushNotificationsAvailable());

        final PushInformation information = manager.getNewPushInformation("token-1");
        assertEquals("token-1", information.getSecret());
        assertEquals("GCM", information.getProvider());
    }
}
