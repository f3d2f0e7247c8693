/*
 * Builds the auto-updates detail screen from the shared one-switch fragment and adds a second
 * check box for update notifications. The first switch reads and writes the AUTO_UPDATES
 * preference, which AutoUpdatesSettingsGroup also reads for its subheading, and counts as on when
 * unset. The second switch goes through NotificationSettings under its own key.
 */
package com.amazon.mas.bamberg.settings.autoupdates;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.bamberg.settings.ToggleSettingFragment;
import com.amazon.mas.bamberg.settings.notifications.NotificationSettings;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * Turns automatic app updates on and off, and the notification of each installed update.
 */
public class AutoUpdatesSettingsFragment extends ToggleSettingFragment {

    /**
     * This is the key of the update-notification setting that is passed to NotificationSettings.
     */
    private static final String APP_UPDATES = "com.amazon.mas.client.framework.SettingsService.notification.AppUpdates";

    @Inject
    UserPreferences userPreferences;

    @Inject
    ResourceCache resourceCache;

    public AutoUpdatesSettingsFragment() {
        // Injection happens here, so userPreferences and resourceCache are set before the
        // framework calls onCreateView.
        DaggerAndroid.inject(this);
    }

    @Override
    protected int[] getViews() {
        return new int[] {R.layout.auto_update_settings_fragment, R.id.auto_updates_enabled, R.id.auto_updates_label,
                R.id.auto_updates_text};
    }

    @Override
    protected CharSequence[] getTexts() {
        return new CharSequence[] {getString(R.string.auto_updates_settings_page_title),
                getString(R.string.auto_updates_description)};
    }

    @Override
    protected boolean isSet() {
        // The default of true matches the group's subheading, so an unset preference shows as on
        // in both places.
        return userPreferences.getBoolean(AutoUpdatesSettingsGroup.AUTO_UPDATES, true);
    }

    @Override
    protected void set(final boolean value) {
        userPreferences.setBoolean(AutoUpdatesSettingsGroup.AUTO_UPDATES, value);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The superclass inflates the layout, binds the auto-updates switch and fills its label
        // and description. This method then finds the notification views in that same layout.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // One NotificationSettings is created per view, and the click listener keeps it for as
        // long as the screen lives.
        final NotificationSettings notifications = new NotificationSettings();
        ((TextView) view.findViewById(R.id.notify_label)).setText(
                resourceCache.getText("SettingsNotifications_AppUpdates"));
        ((TextView) view.findViewById(R.id.notify_text)).setText(
                resourceCache.getText("SettingsNotifications_AppUpdates_Content"));
        final CheckBox notify = (CheckBox) view.findViewById(R.id.notify_on_update);
        // The box starts from the stored notification state, read when the view is built.
        notify.setChecked(notifications.isEnabled(APP_UPDATES));
        notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each click stores the box's new checked state at once, so nothing is saved later
                // when the screen closes.
                notifications.setNotificationSetting(APP_UPDATES, notify.isChecked());
            }
        });
        return view;
    }
}
