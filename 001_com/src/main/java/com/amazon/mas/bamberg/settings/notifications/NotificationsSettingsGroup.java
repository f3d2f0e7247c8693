/*
 * Reports the store's notification settings as one group: the subheading reads on while at least
 * one of the three notification keys is enabled, and the detail fragment is built with the count
 * of enabled ones. Each call counts afresh through a new NotificationSettings, so the group keeps
 * no state beyond its injected context and resource cache.
 */
package com.amazon.mas.bamberg.settings.notifications;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * The group of the app store's notifications: on while any of them is.
 */
public class NotificationsSettingsGroup extends BasicSettingsGroup {

    /**
     * The keys counted here; their number is the most that countEnabled can return.
     */
    private static final String[] NOTIFICATIONS = {
            "com.amazon.mas.client.framework.SettingsService.notification.AppUpdates",
            "com.amazon.mas.client.framework.SettingsService.notification.DownloadInstallProgress",
            "com.amazon.mas.client.framework.SettingsService.notification.FlashInNotificationBar"};

    private final Context context;
    private final ResourceCache resourceCache;

    @Inject
    public NotificationsSettingsGroup(final Context context, final ResourceCache resourceCache) {
        this.context = context;
        this.resourceCache = resourceCache;
    }

    /**
     * Example: if two of the three keys are enabled the result is 2, which makes the subheading on
     * and is passed to the detail fragment.
     */
    private int countEnabled() {
        final NotificationSettings settings = new NotificationSettings();
        int enabled = 0;
        for (final String notification : NOTIFICATIONS) {
            enabled += settings.isEnabled(notification) ? 1 : 0;
        }
        return enabled;
    }

    @Override
    public String getHeading() {
        return context.getString(R.string.notifications_settings_page_title);
    }

    @Override
    public String createSubheading() {
        return onOff(resourceCache, countEnabled() > 0);
    }

    @Override
    public int getPosition() {
        return 2;
    }

    @Override
    public Fragment createDetailFragment() {
        return new NotificationsDetailFragment(countEnabled());
    }
}
