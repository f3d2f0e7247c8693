/*
 * Presents the mobile data download limit as a settings group: the subheading is the stored limit
 * in the spinner's wording via WiFiSettingsDetailFragment.describe, read anew on each call, and
 * the detail is a new WiFiSettingsDetailFragment.
 */
package com.amazon.mas.bamberg.settings.wifi;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.bamberg.settings.R;

import javax.inject.Inject;

/**
 * The group of the download limit over mobile data.
 */
public class WifiSettingsGroup extends BasicSettingsGroup {

    private final Context context;

    @Inject
    public WifiSettingsGroup(final Context context) {
        this.context = context;
    }

    @Override
    public String getHeading() {
        return context.getString(R.string.wifi_mb_limit_page_title);
    }

    @Override
    public String createSubheading() {
        // A stored 0 shows the no-limit text.
        return WiFiSettingsDetailFragment.describe(context, new WifiSettings().getMbLimit());
    }

    @Override
    public int getPosition() {
        return 5;
    }

    @Override
    public Fragment createDetailFragment() {
        return new WiFiSettingsDetailFragment();
    }
}
