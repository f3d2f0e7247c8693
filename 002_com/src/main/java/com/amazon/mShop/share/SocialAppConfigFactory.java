package com.amazon.mShop.share;

import com.amazon.mShop.platform.AppLocale;

/**
 * Factory to get the SocialAppConfig object for a given locale
 */
public class SocialAppConfigFactory {

    /**
     * Returns null for unsupported locales. zh_CN gets the CN config, and every other supported
     * locale gets the global one.
     */
    public static AbstractSocialAppConfig getSocialAppConfig(String localeName) {
        if (!AppLocale.getInstance().isSupported(localeName)) {
            return null;
        }
        if ("zh_CN".equals(localeName)) {
            return new SocialAppConfigCN();
        }
        return new SocialAppConfigGlobal();
    }
}
