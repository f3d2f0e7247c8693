/*
 * Supplies the settings-list entry for automatic updates. Its heading comes from string resources,
 * and its on/off subheading comes from the AUTO_UPDATES preference, which counts as on when unset.
 * It has position 3, and AutoUpdatesSettingsFragment is its detail screen.
 */
package com.amazon.mas.bamberg.settings.autoupdates;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * The group of automatic app updates.
 */
public class AutoUpdatesSettingsGroup extends BasicSettingsGroup {

    /**
     * This key is package-private so that the detail fragment writes the same key this group
     * reads.
     */
    static final String AUTO_UPDATES = "com.amazon.mas.client.framework.SettingsService.autoUpdates";

    private final Context context;
    private final ResourceCache resourceCache;
    private final UserPreferences userPreferences;

    @Inject
    public AutoUpdatesSettingsGroup(final Context context, final ResourceCache resourceCache,
            final UserPreferences userPreferences) {
        this.context = context;
        this.resourceCache = resourceCache;
        this.userPreferences = userPreferences;
    }

    @Override
    public String getHeading() {
        return context.getString(R.string.auto_updates_settings_page_title);
    }

    @Override
    public String createSubheading() {
        // The preference is read on each call, so the subheading follows changes made in the
        // detail screen. No thread pool is used, since getSubheading keeps the BasicSettingsGroup
        // default of null.
        return onOff(resourceCache, userPreferences.getBoolean(AUTO_UPDATES, true));
    }

    @Override
    public int getPosition() {
        // This is a fixed position; IapSettingsGroup uses 4.
        return 3;
    }

    @Override
    public Fragment createDetailFragment() {
        return new AutoUpdatesSettingsFragment();
    }
}
