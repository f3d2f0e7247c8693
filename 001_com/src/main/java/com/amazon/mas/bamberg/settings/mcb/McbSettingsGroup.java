/*
 * Describes the carrier billing entry of the settings list: its heading, an enabled or disabled
 * subheading, whether it is shown, and the detail fragment it opens. Texts come from ResourceCache
 * and state comes from McbSettings.
 */
package com.amazon.mas.bamberg.settings.mcb;

import android.support.v4.app.Fragment;

import com.amazon.mas.bamberg.mcb.McbSettings;
import com.amazon.mas.bamberg.mcb.McbSettingsFragment;
import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.features.AppstoreFeature;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;

public class McbSettingsGroup extends BasicSettingsGroup {

    private final McbSettings settings;
    private final ResourceCache resourceCache;

    @Inject
    public McbSettingsGroup(final McbSettings settings, final ResourceCache cache) {
        this.settings = settings;
        this.resourceCache = cache;
    }

    @Override
    public String getHeading() {
        // The localized label is a format pattern, and the carrier name is its only argument.
        return String.format(resourceCache.getText("SettingsMCB_label_carrierBilling").toString(), settings.getCarrierName());
    }

    @Override
    public String createSubheading() {
        if(settings.isMcbEnabled()){
            return resourceCache.getText("Settings_label_enabled_text").toString();
        }
        else{
            return resourceCache.getText("Settings_label_disabled_text").toString();
        }
    }

    @Override
    public boolean isAvailable() {
        // Both feature checks gate eligibility: with MCB on but SNUFFY also on, the result is
        // false whatever isMcbEligible would say.
        if (AppstoreFeature.MCB.isEnabled() && !AppstoreFeature.SNUFFY.isEnabled()) {
            return settings.isMcbEligible();
        }
        return false;
    }

    @Override
    public Fragment createDetailFragment() {
        return new McbSettingsFragment();
    }

    @Override
    public int getPosition() {
        // Fixed at 8; the account group returns 9.
        return 8;
    }

    @Override
    public Future<String> getSubheading(ExecutorService executorService) {
       return null;
    }
}
