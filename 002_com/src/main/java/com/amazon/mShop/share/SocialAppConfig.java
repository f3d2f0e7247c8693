package com.amazon.mShop.share;

import com.amazon.mShop.localeswitch.LocaleSwitchActivity;
import com.amazon.mShop.platform.AppLocale;
import com.amazon.mShop.util.LocaleUtils;

/**
 * This enum is the single point of access to the SocialAppConfig object
 * for the current locale.
 */
public enum SocialAppConfig implements LocaleSwitchActivity.LocaleSwitchListener {
    INSTANCE;

    private static volatile AbstractSocialAppConfig mSocialAppConfig;

    /**
     * Builds the config for the current locale on first use. The result is null for an unsupported
     * locale, and later calls then try again.
     */
    public static AbstractSocialAppConfig getLocaleConfigInstance() {
        AbstractSocialAppConfig config = mSocialAppConfig;
        if (config == null) {
            synchronized (SocialAppConfig.class) {
                config = mSocialAppConfig;
                if (config == null) {
                    config = SocialAppConfigFactory.getSocialAppConfig(AppLocale.getInstance().getCurrentLocaleName());
                    mSocialAppConfig = config;
                    // Drop the cached config when the locale changes
                    LocaleUtils.addLocaleSwitchListener(INSTANCE);
                }
            }
        }
        return config;
    }

    public void reset() {
        // The next getLocaleConfigInstance call rebuilds the config for the new locale.
        mSocialAppConfig = null;
    }

    @Override
    public void onLocaleSwitch(String fromLocale, String toLocale) {
        reset();
    }
}
