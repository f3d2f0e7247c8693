/*
 * Reads the app-wide and default-channel notification switches from a settings fetcher and maps
 * them to a state string (ACTIVE, CHANNEL_INACTIVE or INACTIVE) and a display value. It caches
 * both through the shared-preferences manager. It then compares them against the last values
 * recorded in Kiang, read from the same manager, and asks the notification service to update app
 * info only when the state or the display differs. Collaborators are injected through the
 * constructor, and createWithContext wires the Oreo fetcher, a new preferences manager, the
 * factory-built service and the default callback.
 */
package com.amazon.mShop.push.registration;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.amazon.KiangService.OSNotificationState;
import com.amazon.mShop.push.registration.tracking.NotificationSystemSettingsFetcher;
import com.amazon.mShop.push.registration.tracking.NotificationSystemSettingsFetcherForOreo;
import com.amazon.mShop.push.registration.utils.NotificationUtil;
import com.amazon.mShop.util.ResourcesUtils;

import java.util.Arrays;

/**
 * Turns the OS notification settings into a state string and a display and caches them. It asks the
 * notification service to update app info only when either differs from the one stored in Kiang.
 */
@TargetApi(Build.VERSION_CODES.O)
public class OptOutTrackingHandler {
    private final Context mContext;
    private final NotificationSystemSettingsFetcher mFetcher;
    private final NotificationStateSharedPreferencesManager mCacheManager;
    private final NotificationService mPFEService;
    private final NotificationService.UpdateCallback mCallback;

    /**
     * Builds every collaborator from one Context; the Oreo fetcher throws during construction if
     * the context yields no notification manager.
     */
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
        String defaultNotificationChannel = getDefaultNotificationChannel();
        boolean areAppNotificationsEnabled = mFetcher.areAppNotificationsEnabled();
        boolean isNotificationChannelEnabled = mFetcher.isNotificationChannelEnabled(defaultNotificationChannel);

        String osNotificationState = adaptToOSNotificationState(areAppNotificationsEnabled,
                isNotificationChannelEnabled);
        // Read before the OS-side entries are overwritten below, so the comparison uses the value
        // last recorded in Kiang.
        String prevOSNotificationStateStoredInKiang = mCacheManager.fetchOSNotificationStateStoredInKiang();
        final OsNotificationDisplay notificationDisplay = getOSNotificationDisplay();
        // The display is null whenever app or channel notifications are off, so it is cached and
        // compared as a nullable name.
        final String osNotificationDisplay = (notificationDisplay == null) ? null : notificationDisplay.name();

        // The state is cached only if it names one of OSNotificationState.values(); otherwise
        // nothing is written and no request is sent.
        if (isValidOSNotificationState(osNotificationState, OSNotificationState.values())) {
            mCacheManager.updateOSNotificationState(osNotificationState);
            mCacheManager.updateOSNotificationDisplay(osNotificationDisplay);

            // osNotificationState is non-null here, so equals tolerates a null stored value, and
            // TextUtils.equals accepts null on both sides. For example, a stored "TRAY_ONLY"
            // against a current null display counts as a change and triggers the update.
            if (!osNotificationState.equals(prevOSNotificationStateStoredInKiang)
                    || !TextUtils.equals(osNotificationDisplay, mCacheManager.fetchOSNotificationDisplayStoredInKiang())) {
                mPFEService.updateAppInfo(mContext, mCallback);
            }
        }
    }

    /**
     * Where the OS shows the app's notifications on the default channel; null when it shows none.
     */
    public OsNotificationDisplay getOSNotificationDisplay() {
        final String defaultNotificationChannel = getDefaultNotificationChannel();
        // Same gate as the ACTIVE state: if either switch is off, there is no display.
        if (!mFetcher.areAppNotificationsEnabled() || !mFetcher.isNotificationChannelEnabled(defaultNotificationChannel)) {
            return null;
        }
        // LOCKSCREEN_AND_TRAY needs both the device lockscreen setting and the channel's
        // lockscreen visibility; if either is false, the result is TRAY_ONLY.
        return (mFetcher.isLockscreenNotificationsEnabled()
                && mFetcher.isNotificationChannelLockscreenVisible(defaultNotificationChannel))
                ? OsNotificationDisplay.LOCKSCREEN_AND_TRAY : OsNotificationDisplay.TRAY_ONLY;
    }

    /**
     * The channel id comes from a marketplace-specific string resource and is looked up again on
     * every call.
     */
    private static String getDefaultNotificationChannel() {
        return ResourcesUtils.getMarketplaceSpecificString(
                "com.amazon.mShop.android.lib:string/default_notification_channel_id");
    }

    public boolean isValidOSNotificationState(String osNotificationState, String[] validNotificationStates) {
        // Linear membership test using String.equals; a null state passes only if the array itself
        // contains null.
        return Arrays.asList(validNotificationStates).contains(osNotificationState);
    }

    @VisibleForTesting
    String adaptToOSNotificationState(boolean areAppNotificationsEnabled, boolean isNotificationChannelEnabled) {
        // Both flags true gives "ACTIVE", app on with channel off gives "CHANNEL_INACTIVE", and
        // app off gives "INACTIVE" whatever the channel flag is.
        return (areAppNotificationsEnabled && isNotificationChannelEnabled) ? "ACTIVE" :
                (areAppNotificationsEnabled && !isNotificationChannelEnabled) ? "CHANNEL_INACTIVE" :
                        "INACTIVE";
    }

}
