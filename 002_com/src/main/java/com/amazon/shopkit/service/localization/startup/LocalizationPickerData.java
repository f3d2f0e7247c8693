package com.amazon.shopkit.service.localization.startup;

/**
 * Tells whether the app start shows the localization picker.
 */
public interface LocalizationPickerData {

    /**
     * @return True if the start asks the customer for a country and language first.
     */
    boolean isLocalizationPickerTaskAdded();
}
