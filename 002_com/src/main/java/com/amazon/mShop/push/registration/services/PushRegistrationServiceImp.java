/*
 * Answers push registration queries for the rest of the app. Availability and the token come from
 * the push notification manager, the settings-page flag from the platform data store, the install
 * id from NotificationUtil, and sync goes to PushServiceSyncManager. It also checks whether the
 * system lets the app post notifications and opens the system notification settings screen, using
 * channel-aware APIs on API 26 and later.
 */
package com.amazon.mShop.push.registration.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.Keep;
import androidx.core.app.NotificationManagerCompat;

import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.push.registration.PushNotificationManager;
import com.amazon.mShop.push.registration.PushServiceSyncManager;
import com.amazon.mShop.push.registration.api.PushRegistrationService;
import com.amazon.mShop.push.registration.utils.NotificationUtil;

@Keep
public class PushRegistrationServiceImp implements PushRegistrationService {
    public static final String DEFAULT_PROVIDER_KEY = "com.amazon.mShop.android";
    /**
     * Data store key for the settings-page flag; an absent entry reads as false.
     */
    public static final String DATA_STORE_IS_SUPPORT_NOTIFICATIONS =  "isSupportNotifications";

    @Override
    public boolean isPushNotificationAvailable() {
        return PushNotificationManager.getInstance().isPushNotificationsAvailable();
    }

    @Override
    public boolean isNotificationSettingsPageAvailable() {
        return Platform.Factory.getInstance().getDataStore().getBoolean(DATA_STORE_IS_SUPPORT_NOTIFICATIONS, false);
    }

    @Override
    public String getApplicationInstallId() {
        return NotificationUtil.getApplicationInstallId();
    }

    @Override
    public String getPushToken() {
        return PushNotificationManager.getInstance().getCurrentMShopDeviceToken();
    }

    @Override
    public void sync() {
        PushServiceSyncManager.sync();
    }

    @Override
    public boolean areNotificationsEnabled() {
        Context androidContext = (Context) Platform.Factory.getInstance().getApplicationContext();
        NotificationManager notificationManager;
        // On API 26 and later, notifications count as enabled only if they are enabled app-wide
        // and no channel is at IMPORTANCE_NONE. For example, three channels with one blocked gives
        // false, and with no channels the loop is skipped and the result is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager) androidContext.getSystemService(androidContext.NOTIFICATION_SERVICE);
            if (!notificationManager.areNotificationsEnabled()) return false;
            for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
                if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }
            return true;
        }
        // Below API 26 there are no channels, so only the app-level compat check applies.
        return NotificationManagerCompat.from(androidContext).areNotificationsEnabled();
    }

    @Override
    public void openSystemNotificationSettingsIntent() {
        // This is the application context, not an activity, so FLAG_ACTIVITY_NEW_TASK at the end
        // is needed for startActivity to work.
        Context androidContext = (Context) Platform.Factory.getInstance().getApplicationContext();
        Intent intent = new Intent();
        // API 26 and later open the app's own notification settings screen, and older versions
        // open the app details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, androidContext.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.putExtra("app_package", androidContext.getPackageName());
            intent.putExtra("app_uid", androidContext.getApplicationInfo().uid);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        androidContext.startActivity(intent);
    }

    @Override
    public String getProviderKey() {
        // Always returns the fixed default key, whatever the marketplace or state.
        return DEFAULT_PROVIDER_KEY;
    }
}
