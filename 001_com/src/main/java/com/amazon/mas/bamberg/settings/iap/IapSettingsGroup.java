/*
 * Supplies the settings-list entry for in-app purchasing. Its heading comes from string resources,
 * and its on/off subheading comes from a fresh IapSettings. It has position 4, and
 * IapSettingsFragment is its detail screen.
 */
package com.amazon.mas.bamberg.settings.iap;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * The group of in-app purchasing, a setting that apps share.
 */
public class IapSettingsGroup extends BasicSettingsGroup {

    private final Context context;
    private final ResourceCache resourceCache;

    @Inject
    public IapSettingsGroup(final Context context, final ResourceCache resourceCache) {
        this.context = context;
        this.resourceCache = resourceCache;
    }

    @Override
    public String getHeading() {
        return context.getString(R.string.iap_settings_page_title);
    }

    @Override
    public String createSubheading() {
        // A new IapSettings per call injects its own preferences, so the subheading reflects the
        // latest stored value.
        return onOff(resourceCache, new IapSettings().isIapEnabled());
    }

    @Override
    public int getPosition() {
        return 4;
    }

    @Override
    public Fragment createDetailFragment() {
        return new IapSettingsFragment();
    }

    @Override
    public boolean is3PAppSetting() {
        // Among the groups shown, this is the only one that overrides BasicSettingsGroup's default
        // of false.
        return true;
    }
}
