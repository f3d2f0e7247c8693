/*
 * Binds the in-app purchase layout's check box to IapSettings through the shared one-switch
 * fragment; the texts come straight from string resources.
 */
package com.amazon.mas.bamberg.settings.iap;

import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.bamberg.settings.ToggleSettingFragment;

/**
 * Turns in-app purchasing on and off.
 */
public class IapSettingsFragment extends ToggleSettingFragment {

    /**
     * This object is built with the fragment, so its preferences are injected before onCreateView
     * reads isSet.
     */
    private final IapSettings settings = new IapSettings();

    @Override
    protected int[] getViews() {
        return new int[] {R.layout.iap_settings_fragment, R.id.iap_enabled, R.id.iap_label, R.id.iap_description};
    }

    @Override
    protected CharSequence[] getTexts() {
        return new CharSequence[] {getString(R.string.iap_enabled_label), getString(R.string.iap_enabled_description)};
    }

    @Override
    protected boolean isSet() {
        return settings.isIapEnabled();
    }

    @Override
    protected void set(final boolean value) {
        settings.setIapEnabled(value);
    }
}
