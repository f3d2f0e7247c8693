/*
 * Presents the app's own parental controls as a settings group, offered only when the device
 * reports no parental controls of its own. Its subheading shows whether purchase protection is on,
 * read through a new ParentalControlSettings on each call, and its detail is a new
 * ParentalControlsDetailSettingsFragment.
 */
package com.amazon.mas.bamberg.settings.parentalcontrols;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * The group of the app's own parental controls, shown where the device has none of its own.
 */
public class ParentalControlsSettingsGroup extends BasicSettingsGroup {

    private final Context context;
    private final ResourceCache resourceCache;
    private final ParentalControlsHelper parentalControls;

    @Inject
    public ParentalControlsSettingsGroup(final Context context, final ResourceCache resourceCache,
            final ParentalControlsHelper parentalControls) {
        this.context = context;
        this.resourceCache = resourceCache;
        this.parentalControls = parentalControls;
    }

    @Override
    public String getHeading() {
        return context.getString(R.string.parental_controls_settings_page_title);
    }

    @Override
    public String createSubheading() {
        return onOff(resourceCache, new ParentalControlSettings().isEnabled());
    }

    @Override
    public int getPosition() {
        // Fixed at 1, the lowest position among the groups shown here.
        return 1;
    }

    @Override
    public boolean isAvailable() {
        // Inverts the helper's answer: a device that supports its own parental controls hides this
        // group.
        return !parentalControls.isDeviceParentalControlsSupported();
    }

    @Override
    public Fragment createDetailFragment() {
        return new ParentalControlsDetailSettingsFragment();
    }
}
