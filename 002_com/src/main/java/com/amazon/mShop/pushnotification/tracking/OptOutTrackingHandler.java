package com.amazon.mShop.pushnotification.tracking;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.amazon.KiangService.OSNotificationState;
import com.amazon.mShop.pushnotification.NotificationUtil;
import com.amazon.mShop.pushnotification.service.NotificationService;
import com.amazon.mShop.util.ResourcesUtils;

import java.util.Arrays;

/**
 * Turns the OS notification settings into a state string and caches it. It asks the notification
 * service to update app info only when that string differs from the state stored in Kiang.
 */
@TargetApi(Build.VERSION_CODES.O)
public class OptOutTrackingHandler {
    private final Context mContext;
    private final NotificationSystemSettingsFetcher mFetcher;
    private final NotificationStateSharedPreferencesManager mCacheManager;
    private final NotificationService mPFEService;
    private final NotificationService.UpdateCallback mCallback;

    public static OptOutTrackingHandler createWithContext(Context context) {
        return new OptOutTrackingHandler(
                NotificationSystemSettingsFetcherForOreo.createWithContext(context),
                new NotificationStateSharedPreferencesManager(context),
                NotificationService.Factory.createNotificationService(),
                NotificationUtil.createDefaultNotificationServiceUpdateCallback(),
                context);
    }

    @VisibleForTesting
    OptOutTrackingHandler(@NonNull NotificationSystemSettingsFetcher fetcher,
            @NonNull NotificationStateSharedPreferencesManager cacheManager,
            @NonNull NotificationService pfeService,
            @NonNull NotificationService.UpdateCallback updateCallback,
            @NonNull Context context) {
        mFetcher = fetcher;
        mCacheManager = cacheManager;
        mPFEService = pfeService;
        mCallback = updateCallback;
        mContext = context;
    }

    public void fetchAndSendOSNotificationStateToPFE() {
        String defaultNotificationChannel = ResourcesUtils.getMarketplaceSpecificString(
                "com.amazon.mShop.android.lib:string/default_notification_channel_id");
        boolean areAppNotificationsEnabled = mFetcher.areAppNotificationsEnabled();
        boolean isNotificationChannelEnabled = mFetcher.isNotificationChannelEnabled(defaultNotificationChannel);

        // For example, with app notifications on and the default channel off, the result is
        // "CHANNEL_INACTIVE". With app notifications off, the result is "INACTIVE" whatever the
        // channel says.
        String osNotificationState = adaptToOSNotificationState(areAppNotificationsEnabled,
                isNotificationChannelEnabled);
        String prevOSNotificationStateStoredInKiang = mCacheManager.fetchOSNotificationStateStoredInKiang();

        // A string not found in OSNotificationState.values() is neither cached nor sent.
        if (isValidOSNotificationState(osNotificationState, OSNotificationState.values())) {
            mCacheManager.updateOSNotificationState(osNotificationState);

            // A null previous state never equals the current one, so when nothing has been stored
            // yet, an update is always sent.
            if (!osNotificationState.equals(prevOSNotificationStateStoredInKiang)) {
                mPFEService.updateAppInfo(mContext, mCallback);
            }
        }
    }

    public boolean isValidOSNotificationState(String osNotificationState, String[] validNotificationStates) {
        return Arrays.asList(validNotificationStates).contains(osNotificationState);
    }

    @VisibleForTesting
    String adaptToOSNotificationState(boolean areAppNotificationsEnabled, boolean isNotificationChannelEnabled) {
        // The app-level switch overrides the channel, so the channel setting only matters while
        // app notifications are on.
        return (areAppNotificationsEnabled && isNotificationChannelEnabled) ? "ACTIVE" :
                (areAppNotificationsEnabled && !isNotificationChannelEnabled) ? "CHANNEL_INACTIVE" :
                        "INACTIVE";
    }

}
