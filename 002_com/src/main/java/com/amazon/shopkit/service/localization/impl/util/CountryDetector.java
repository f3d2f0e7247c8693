package com.amazon.shopkit.service.localization.impl.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Tells the country the device is in: that of its SIM card, else that of the mobile network it is
 * on, else that of the device's locale.
 */
public class CountryDetector {

    /**
     * The sources a country is detected from.
     */
    public enum DetectionMethod {
        SIM, NETWORK, LOCALE
    }

    /**
     * A detected country and where it was read.
     */
    public static final class DetectedCountry {
        private final String mCountry;
        private final DetectionMethod mDetectionMethod;

        DetectedCountry(final String country, final DetectionMethod detectionMethod) {
            mCountry = country;
            mDetectionMethod = detectionMethod;
        }

        /**
         * @return The country's ISO 3166 code in upper case, or null if no source tells one.
         */
        public String getDetectedCountry() {
            return mCountry;
        }

        public DetectionMethod getDetectionMethod() {
            return mDetectionMethod;
        }
    }

    @Inject
    public CountryDetector() {
    }

    public DetectedCountry detectCountry(final Context context, final Locale deviceLocale) {
        final TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (!TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
                return new DetectedCountry(telephonyManager.getSimCountryIso().toUpperCase(Locale.US), DetectionMethod.SIM);
            }
            if (!TextUtils.isEmpty(telephonyManager.getNetworkCountryIso())) {
                return new DetectedCountry(telephonyManager.getNetworkCountryIso().toUpperCase(Locale.US), DetectionMethod.NETWORK);
            }
        }
        final String localeCountry = deviceLocale.getCountry();
        return new DetectedCountry(TextUtils.isEmpty(localeCountry) ? null : localeCountry.toUpperCase(Locale.US),
                DetectionMethod.LOCALE);
    }
}
