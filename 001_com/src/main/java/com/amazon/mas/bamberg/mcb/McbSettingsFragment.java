/*
 * Fills the shared one-switch settings screen with the carrier-billing layout and texts, and binds
 * its check box to McbSettings. The box shows as checked only when the customer is eligible and
 * has turned billing on.
 */
package com.amazon.mas.bamberg.mcb;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.bamberg.settings.ToggleSettingFragment;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * Turns billing through the mobile carrier on and off.
 */
public class McbSettingsFragment extends ToggleSettingFragment {

    @Inject
    McbSettings settings;

    @Inject
    ResourceCache resourceCache;

    public McbSettingsFragment() {
        // Injection runs in the constructor, so settings and resourceCache are set before
        // onCreateView calls getTexts.
        DaggerAndroid.inject(this);
    }

    @Override
    protected int[] getViews() {
        return new int[] {R.layout.mcb_settings_fragment, R.id.mcb_enabled, R.id.mcb_label, R.id.mcb_description};
    }

    @Override
    protected CharSequence[] getTexts() {
        // The label resource is used as a String.format pattern, with the network operator's name
        // as its only argument.
        return new CharSequence[] {String.format(resourceCache.getText("SettingsMCB_label_carrierBilling").toString(),
                settings.getCarrierName()), getString(R.string.mcb_description)};
    }

    @Override
    protected boolean isSet() {
        return settings.isMcbEnabled();
    }

    @Override
    protected void set(final boolean value) {
        // After this write, isSet reports the new value only if the customer is eligible, because
        // isMcbEnabled checks eligibility first.
        settings.setMcbEnabled(value);
    }
}
