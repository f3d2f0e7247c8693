package com.amazon.shopkit.service.localization.impl.util;

import android.content.Context;
import android.provider.Settings;

import com.amazon.platform.service.ShopKitProvider;

import java.util.Locale;

/**
 * What localization knows of the device: its locale, country and state, read from the device, and
 * the marketplace and app locale that localization chose for it.
 */
public class DeviceInformation {

    private final Context mContext;
    private final CountryDetector mCountryDetector;
    private CountryDetector.DetectedCountry mDetectedCountry;
    private Locale mAppLocale;
    private String mMarketplaceId;
    private boolean mFirstAppStart;
    private String mPreviousDeviceLanguage;
    private String mPreviousAppLanguage;

    public DeviceInformation(final Context context, final CountryDetector countryDetector) {
        mContext = context;
        mCountryDetector = countryDetector;
    }

    /**
     * @return The locale the device is set to.
     */
    public Locale getDeviceLocale() {
        return mContext.getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * @return The language code of the device's locale, such as "en".
     */
    public String detectLanguage() {
        return getDeviceLocale().getLanguage();
    }

    /**
     * @return The country the device is in, detected on the first call.
     */
    public synchronized CountryDetector.DetectedCountry detectCountry() {
        if (mDetectedCountry == null) {
            mDetectedCountry = mCountryDetector.detectCountry(mContext, getDeviceLocale());
        }
        return mDetectedCountry;
    }

    /**
     * @return True once the device's setup has finished.
     */
    public boolean isDeviceProvisioned() {
        return Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) != 0;
    }

    public boolean isFireDevice() {
        return ShopKitProvider.getService(com.amazon.core.services.deviceinformation.DeviceInformation.class).isFireDevice();
    }

    public Locale getAppLocale() {
        return mAppLocale;
    }

    public void setAppLocale(final Locale appLocale) {
        mAppLocale = appLocale;
    }

    public String getMarketplaceId() {
        return mMarketplaceId;
    }

    public void setMarketplaceId(final String marketplaceId) {
        mMarketplaceId = marketplaceId;
    }

    public boolean isFirstAppStart() {
        return mFirstAppStart;
    }

    public void setFirstAppStart(final boolean firstAppStart) {
        mFirstAppStart = firstAppStart;
    }

    /**
     * Records the languages of the device and of the app before the device's language changed.
     */
    public void setPreviousLanguages(final String previousDeviceLanguage, final String previousAppLanguage) {
        mPreviousDeviceLanguage = previousDeviceLanguage;
        mPreviousAppLanguage = previousAppLanguage;
    }
}
