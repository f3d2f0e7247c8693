package com.amazon.mShop.util;

import com.amazon.mShop.android.lib.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is a utility for managing push notifications.
 */
public class MShopSystemNotificationManagerUtil {
    /** Debug tag for this class */
    public static final String TAG =
            MShopSystemNotificationManagerUtil.class.getSimpleName();
    private static final int NOTIFICATION_ICON_COLOR
            = R.color.blackbelt_bgColor;

    // Allows to assign a unique notification ID.
    public static int sNotificationId = 0;

    // Object for storing tag groupings among notifications, keyed by the notificationTagGroup name.
    private static final Map<String, List<String>> sNotificationMap = new HashMap<String, List<String>>();

    /**
     * 	Removes a group of stacked notifications from the tracked groupings
     */
    public static synchronized void removeStackedNotifications(String notificationTagGroup)
    {
        // Does nothing if the group is not tracked. Synchronized on the class because
        // sNotificationMap is a shared static HashMap, which is not safe for concurrent access.
        sNotificationMap.remove(notificationTagGroup);
    }

}
