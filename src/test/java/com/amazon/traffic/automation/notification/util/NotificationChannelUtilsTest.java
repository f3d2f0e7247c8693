/*
 * Runs NotificationChannelUtils.initialize twice on a Robolectric application. It then checks,
 * through the system NotificationManager, that there is one channel per NotificationChannelTypes
 * value, each with that type's id and importance and with badges turned off.
 */
package com.amazon.traffic.automation.notification.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.amazon.mShop.push.registration.channels.NotificationChannelTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationChannelUtilsTest {

    @Test
    public void initializeCreatesEveryChannelWithoutBadges() {
        Application application = RuntimeEnvironment.getApplication();
        NotificationChannelUtils.initialize(application);
        // The second call must not add channels, so the count below still has to equal the number
        // of enum values.
        NotificationChannelUtils.initialize(application);

        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationChannelTypes.values().length, manager.getNotificationChannels().size());
        for (NotificationChannelTypes type : NotificationChannelTypes.values()) {
            NotificationChannel channel = manager.getNotificationChannel(type.getNotificationChannelId());
            // The type name is the failure message, so a missing channel names its own type.
            assertNotNull(type.name(), channel);
            assertEquals(type.getNotificationChannelImportance(), channel.getImportance());
            assertFalse(channel.canShowBadge());
        }
    }
}
