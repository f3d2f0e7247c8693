package com.amazon.shopkit.service.localization.impl.startup;

import androidx.annotation.Keep;

import com.amazon.shopkit.service.localization.impl.dagger.LocalizationComponentProvider;
import com.amazon.shopkit.service.localization.startup.LocalizationPickerData;

import javax.inject.Inject;

/**
 * Tells the start whether the localization picker is to run: it runs while the marketplace or the
 * locale that the first start chose for the device is only a guess.
 */
@Keep
public class LocalizationPickerDataImpl implements LocalizationPickerData {

    @Inject
    LocalizationPickerPreferences mLocalizationPickerPreferences;

    /**
     * Used by the service registry, which makes services by their no-argument constructor.
     */
    public LocalizationPickerDataImpl() {
        LocalizationComponentProvider.getComponent().inject(this);
    }

    public LocalizationPickerDataImpl(final LocalizationPickerPreferences localizationPickerPreferences) {
        mLocalizationPickerPreferences = localizationPickerPreferences;
    }

    @Override
    public boolean isLocalizationPickerTaskAdded() {
        return mLocalizationPickerPreferences.isLowConfidenceMatch();
    }
}
