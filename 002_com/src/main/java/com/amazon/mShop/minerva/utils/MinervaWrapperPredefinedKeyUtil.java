package com.amazon.mShop.minerva.utils;

import android.content.Context;
import android.os.Build;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.minerva.AppLevelPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

/**
 * Resolves the names of predefined metric keys, and the values of the keys the app fills in itself.
 */
public class MinervaWrapperPredefinedKeyUtil {

    /**
     * @return the key of this name, such as "APP_VERSION", or null for an unknown name
     */
    public static MinervaWrapperPredefinedKeys getKeyFromString(final String keyName) {
        if (keyName == null) {
            return null;
        }
        try {
            return MinervaWrapperPredefinedKeys.valueOf(keyName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * @return the app's value of the key, or null when it cannot be read
     */
    public String getPredefinedValue(final AppLevelPredefinedKeys key) {
        final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        switch (key) {
            case APP_BUILD_TYPE:
                return com.amazon.mShop.android.lib.BuildConfig.BUILD_TYPE;
            case APP_FLAVOR:
                final int flavorId = context.getResources().getIdentifier("flavor_name", "string", context.getPackageName());
                return flavorId == 0 ? null : context.getString(flavorId);
            case APP_NAME:
                return ShopKitProvider.getService(ApplicationInformation.class).getApplicationName();
            case APP_VERSION:
                try {
                    return ShopKitProvider.getService(ApplicationInformation.class).getVersionName();
                } catch (Exception e) {
                    return null;
                }
            case MARKETPLACE:
                return ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getDesignator();
            case OS_VERSION:
                return Build.VERSION.RELEASE;
            default:
                return null;
        }
    }
}
