/*
 * Presents app usage collection as a settings group whose subheading is on or off as
 * PersonalizationSettings reads it, afresh on each call, and whose detail is a new
 * PersonalizationSettingsFragment. It also answers true to is3PAppSetting.
 */
package com.amazon.mas.bamberg.settings.personalization;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * The group of the collection of app usage, a setting that apps share.
 */
public class PersonalizationSettingsGroup extends BasicSettingsGroup {

    private final Context context;
    private final ResourceCache resourceCache;

    @Inject
    public PersonalizationSettingsGroup(final Context context, final ResourceCache resourceCache) {
        this.context = context;
        this.resourceCache = resourceCache;
    }

    @Override
    public String getHeading() {
        return context.getString(R.string.personalization_settings_page_title);
    }

    @Override
    public String createSubheading() {
        return onOff(resourceCache, new PersonalizationSettings().isEnabled());
    }

    @Override
    public int getPosition() {
        // Fixed at 6, the highest position among the groups shown here.
        return 6;
    }

    @Override
    public Fragment createDetailFragment() {
        return new PersonalizationSettingsFragment();
    }

    @Override
    public boolean is3PAppSetting() {
        return true;
    }
}
