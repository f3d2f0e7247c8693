package com.amazon.traffic.automation.notification.channels;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;

import com.amazon.mShop.push.registration.channels.NotificationChannelTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a helper class to create custom channels in shopping.
 * These channels actually disable/enable display of notifications to users and the user can disable/enable these in settings on a one to one basis.
 */
public class NotificationChannelHelper extends ContextWrapper {

    private NotificationManager notificationManager;

    public NotificationChannelHelper(Context base) {
        super(base);
    }

    /**
     * Creates all the Custom Notification Channels.
     */
    @TargetApi(26)
    public void createChannels() {
        // Creates one channel per NotificationChannelTypes value, each with badges off. A new enum
        // value adds a channel on the next call.
        List<NotificationChannel> notificationChannels = new ArrayList<NotificationChannel>();
        for (NotificationChannelTypes channelType : NotificationChannelTypes.values()) {
            NotificationChannel channel = new NotificationChannel(channelType.getNotificationChannelId(), channelType.getNotificationChannelName(), channelType.getNotificationChannelImportance());
            channel.setShowBadge(false);
            notificationChannels.add(channel);
        }
        // Creating a channel whose id already exists keeps the user's settings for it, so this may
        // be called more than once.
        getNotificationManager().createNotificationChannels(notificationChannels);
    }

    /**
     * Looks up the system NotificationManager once and caches it for later calls.
     */
    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}
