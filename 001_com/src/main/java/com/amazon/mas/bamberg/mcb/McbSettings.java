package com.amazon.mas.bamberg.mcb;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.amazon.mas.client.settings.UserPreferences;

import javax.inject.Inject;

/**
 * Billing through the mobile carrier: the carrier's name, and whether the customer may use it and has
 * turned it on. Carrier billing is a billing service that this build does not have, so no customer is
 * eligible until the store says so (the "mcbEligible" setting).
 */
public class McbSettings {

    private static final String ELIGIBLE = "com.amazon.mas.client.framework.SettingsService.mcbEligible";
    private static final String ENABLED = "com.amazon.mas.client.framework.SettingsService.mcbEnabled";

    private final Context context;
    private final UserPreferences userPreferences;

    @Inject
    public McbSettings(final Context context, final UserPreferences userPreferences) {
        this.context = context;
        this.userPreferences = userPreferences;
    }

    public String getCarrierName() {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public boolean isMcbEligible() {
        return userPreferences.getBoolean(ELIGIBLE, false);
    }

    public boolean isMcbEnabled() {
        return isMcbEligible() && userPreferences.getBoolean(ENABLED, false);
    }

    public void setMcbEnabled(final boolean enabled) {
        userPreferences.setBoolean(ENABLED, enabled);
    }
}
