package com.amazon.shopkit.service.localization.impl.util;

import androidx.annotation.Keep;

import com.amazon.shopkit.service.localization.impl.dagger.LocalizationComponentProvider;
import com.amazon.shopkit.service.localization.impl.preferences.MShopLocalizationPreferences;
import com.amazon.shopkit.service.localization.util.LocalizationPreferenceManager;

import javax.inject.Inject;

/**
 * Keeps the customer's marketplace and locale preferences in the app's localization preferences.
 */
@Keep
public class LocalizationPreferenceManagerImpl implements LocalizationPreferenceManager {

    @Inject
    MShopLocalizationPreferences mLocalizationPreferences;

    /**
     * Used by the service registry, which makes services by their no-argument constructor.
     */
    public LocalizationPreferenceManagerImpl() {
        LocalizationComponentProvider.getComponent().inject(this);
    }

    public LocalizationPreferenceManagerImpl(final MShopLocalizationPreferences localizationPreferences) {
        mLocalizationPreferences = localizationPreferences;
    }
}
