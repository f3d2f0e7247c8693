package com.amazon.shopkit.service.localization.impl.startup;

import android.net.Uri;

import com.amazon.shopkit.service.localization.impl.util.CountryDetector;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformation;

import javax.inject.Inject;

/**
 * Collects, while the first start picks a marketplace and a locale for the device, whether each
 * matched the device, and hands the outcome to the picker through its preferences.
 */
public class LocalizationPickerParameter {

    private final LocalizationPickerPreferences mPreferences;
    private boolean mMarketplaceMatched;
    private boolean mLocaleMatched;

    @Inject
    public LocalizationPickerParameter(final LocalizationPickerPreferences preferences) {
        mPreferences = preferences;
    }

    /**
     * The device's country named a marketplace.
     */
    public void marketplaceMatched() {
        mMarketplaceMatched = true;
    }

    /**
     * The device's language named a locale of the marketplace.
     */
    public void localeMatched() {
        mLocaleMatched = true;
    }

    /**
     * The marketplace or the locale is only a default, so the picker should ask the customer.
     */
    public void setLowConfidenceMatch() {
        mPreferences.setLowConfidenceMatch(true);
    }

    /**
     * Keeps what the picker's page is told of the device: its detected country and how it was
     * detected, its locale, and what matched so far.
     */
    public void setFirstStartQueryString(final DeviceInformation deviceInformation) {
        final CountryDetector.DetectedCountry country = deviceInformation.detectCountry();
        mPreferences.setFirstStartQueryString(new Uri.Builder()
                .appendQueryParameter("deviceCountry", country.getDetectedCountry() == null ? "" : country.getDetectedCountry())
                .appendQueryParameter("detectionMethod", String.valueOf(country.getDetectionMethod()))
                .appendQueryParameter("deviceLocale", deviceInformation.getDeviceLocale().toLanguageTag())
                .appendQueryParameter("marketplaceMatched", String.valueOf(mMarketplaceMatched))
                .appendQueryParameter("localeMatched", String.valueOf(mLocaleMatched))
                .build().getEncodedQuery());
    }

    /**
     * @return True while the marketplace or the locale chosen for the device is only a guess.
     */
    public boolean isLowConfidenceMatch() {
        return mPreferences.isLowConfidenceMatch();
    }

    /**
     * @return What the picker's page is told of the device, as a URL query, or null if not kept.
     */
    public String getFirstStartQueryString() {
        return mPreferences.getFirstStartQueryString();
    }
}
