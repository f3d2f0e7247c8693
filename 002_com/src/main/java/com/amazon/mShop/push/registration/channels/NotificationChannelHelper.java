package com.amazon.mShop.push.registration.channels;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;

import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Handles the creation of Notification Channels for Android API 26
 */
public class NotificationChannelHelper extends ContextWrapper {
    /**
     * Fetched lazily; always read it through getNotificationManager().
     */
    private NotificationManager notificationManager;

    public NotificationChannelHelper(final Context base) {
        super(base);
    }

    /**
     * Creates all notification channels
     */
    @TargetApi(26)
    public void createChannels() {
        final List<NotificationChannel> notificationChannelList = new ArrayList<>();
        final NotificationChannelTypes[] notificationChannelTypesArray = NotificationChannelTypes.values();

        // One channel per NotificationChannelTypes value, each with badges turned off.
        for (NotificationChannelTypes channelEnum : notificationChannelTypesArray) {
            final NotificationChannel notificationChannel = new NotificationChannel(channelEnum.getNotificationChannelId(),
                    channelEnum.getNotificationChannelName(), channelEnum.getNotificationChannelImportance());
            notificationChannel.setShowBadge(false);
            notificationChannelList.add(notificationChannel);
        }

        // Android ignores re-creation of an existing channel id apart from name and description
        // updates, so user settings on channels that already exist are kept.
        getNotificationManager().createNotificationChannels(notificationChannelList);
    }

    public void createChannelsIfNotCreated() {
        createChannelsIfNotCreated(null);
    }

    /**
     * Create notification channels and a beforeChannelsRegistration callback
     * @param before A {@link Supplier} that will be called before channel registration
     */
    public void createChannelsIfNotCreated(Supplier<Void> before) {
        createChannelsIfNotCreated(before, null);
    }

    /**
     * Create notification channels and a afterChannelsRegistration callback
     * @param before A {@link Supplier} that will be called before channel registration
     * @param after A {@link Supplier} that will be called after channel registration
     * @return Whether the channels were created by this call
     */
    public boolean createChannelsIfNotCreated(Supplier<Void> before, Supplier<Void> after) {
        // A single missing channel triggers a rerun of all creation, the metric and both
        // callbacks. A false return means nothing ran, not even the callbacks.
        if (!areAllChannelsCreated()) {
            // record notification channel creation count
            EducationalPromptMetrics.recordCount(EducationalPromptMetrics.CHANNEL_CREATION_COUNT);

            if (before != null) {
                before.get();
            }

            createChannels();

            // Runs only if createChannels() returned without throwing.
            if (after != null) {
                after.get();
            }

            return true;
        }

        return false;
    }

    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Check if all notification channels are created
     * @return if the channels were created
     */
    public boolean areAllChannelsCreated() {
        final NotificationChannelTypes[] notificationChannelTypesArray = NotificationChannelTypes.values();
        NotificationChannel notificationChannel;

        for (NotificationChannelTypes channelEnum : notificationChannelTypesArray) {
            notificationChannel = getNotificationManager().getNotificationChannel(channelEnum.getNotificationChannelId());
            // Stops at the first missing id; the remaining ids are not queried.
            if (notificationChannel == null) {
                return false;
            }
        }

        return true;
    }
}
