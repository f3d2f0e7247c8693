/*
 * Builds and posts system notifications through two parallel builders. One targets Android 8
 * channels, picked by index into NotificationChannelTypes; the other uses NotificationCompat for
 * earlier versions. Both apply the same title, text, intents, style, icons, tint, defaults and
 * actions. A built notification is posted under an id with notifyToSystem, and the same id later
 * replaces or cancels it. A static map of tag groups is shared by every caller and guarded by the
 * class lock.
 */
package com.amazon.mShop.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.push.registration.channels.NotificationChannelTypes;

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
    /**
     * This holds a color resource id, not a color value; both builders resolve it with
     * ContextCompat.getColor against the given context before tinting.
     */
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
        // HashMap is not thread-safe, so access goes through the class lock; removing a group that
        // is not tracked does nothing.
        sNotificationMap.remove(notificationTagGroup);
    }

    /**
     * A notification for Android 8 and later, in the channel of the given index in
     * {@link NotificationChannelTypes} ("0" for the first).
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static Notification newNotificationWithNotificationChannels(Context context, String title, String text, String ticker,
            PendingIntent contentIntent, PendingIntent deleteIntent, Notification.Style style, String notificationChannelIndex,
            int smallIconResourceId, int defaults, List<Notification.Action> actions, Bitmap largeIcon, String subText) {
        // The string is parsed and used as an enum ordinal, so "2" selects the third channel type.
        // A non-numeric string throws NumberFormatException, and an index past the enum throws
        // ArrayIndexOutOfBoundsException.
        String channelId = NotificationChannelTypes.values()[Integer.parseInt(notificationChannelIndex)].getNotificationChannelId();
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent)
                .setStyle(style)
                .setSmallIcon(smallIconResourceId)
                .setColor(ContextCompat.getColor(context, NOTIFICATION_ICON_COLOR))
                .setDefaults(defaults)
                .setLargeIcon(largeIcon)
                .setSubText(subText);
        // actions must not be null; an empty list adds no buttons, and buttons appear in list
        // order.
        for (Notification.Action action : actions) {
            builder.addAction(action);
        }
        return builder.build();
    }

    /**
     * A notification for the Android versions before channels.
     */
    public static Notification newNotification(Context context, String title, String text, String ticker,
            PendingIntent contentIntent, PendingIntent deleteIntent, NotificationCompat.Style style,
            int smallIconResourceId, int defaults, List<NotificationCompat.Action> actions, Bitmap largeIcon, String subText) {
        // The single-argument NotificationCompat.Builder constructor takes no channel id, so this
        // notification carries no channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent)
                .setStyle(style)
                .setSmallIcon(smallIconResourceId)
                .setColor(ContextCompat.getColor(context, NOTIFICATION_ICON_COLOR))
                .setDefaults(defaults)
                .setLargeIcon(largeIcon)
                .setSubText(subText);
        for (NotificationCompat.Action action : actions) {
            builder.addAction(action);
        }
        return builder.build();
    }

    /**
     * Shows the notification, or replaces the one shown under the same id.
     */
    public static void notifyToSystem(int notificationId, Notification notification, Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
    }

    /**
     * Removes whatever notification this app posted under the id given to notifyToSystem; an id
     * with nothing shown is ignored by the system.
     */
    public static void cancelNotification(int notificationId, Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }
}
