package com.amazon.mobile.android.support.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * NotificationManagerCompatLite is a module that replicates parts of
 * com.android.support.core-utils's NotificationManagerCompat modules.
 */
public class NotificationManagerCompatLite {

    /**
     * Tag for the verbose log lines showing which branch areNotificationsEnabled took.
     */
    private static final String LOG_TAG = "NotifManCompLite";

    private final Context mContext;
    private final NotificationManager mNotificationManager;

    /**
     * Get a {@link NotificationManagerCompatLite} instance for this {@code context}
     */
    public static NotificationManagerCompatLite from(Context context) {
        // Each call builds a new instance; nothing is cached between calls.
        return new NotificationManagerCompatLite(context);
    }

    private NotificationManagerCompatLite(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(
                Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns whether notifications from the calling package will be shown to the user.
     */
    public boolean areNotificationsEnabled() {
        // API 24+ asks the platform directly, API 19 to 23 uses the KitKat helper, and older
        // releases have no way to ask, so they report notifications as enabled.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.N) {
            Log.v(LOG_TAG, "Using actual NotificationManager for API 24+");
            return mNotificationManager.areNotificationsEnabled();
        } else if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            Log.v(LOG_TAG, "Using NotificationManagerCompatKitKat");
            return NotificationManagerCompatKitKat.areNotificationsEnabled(mContext);
        } else {
            Log.v(LOG_TAG, "Using default value = true");
            return true;
        }
    }
}
