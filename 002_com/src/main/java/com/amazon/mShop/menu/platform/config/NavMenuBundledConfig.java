package com.amazon.mShop.menu.platform.config;

import android.content.Context;
import android.content.res.Resources;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.menu.rdc.config.BundledConfig;

import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * App specific implementation of {@link com.amazon.mShop.menu.rdc.config.BundledConfig}
 * - Provides the resource id of the bundled menu data, either given directly or looked up
 * in the app's raw resources by prefix, marketplace and locale
 */
public class NavMenuBundledConfig implements BundledConfig {

    private final int mBundledResId;

    @Nullable
    private final String mBundledRawResourcePrefix;

    public NavMenuBundledConfig(int bundledResId, @Nullable String bundledRawResourcePrefix) {
        mBundledResId = bundledResId;
        mBundledRawResourcePrefix = bundledRawResourcePrefix;
    }

    /**
     * An explicit resource id wins over the prefix, and 0 means unset. A result of 0 tells the
     * caller that no bundled data is available.
     */
    @Override
    public int getBundledResourceId(@Nonnull Context appContext, @Nonnull Marketplace marketplace, @Nonnull Locale locale) {
        if (mBundledResId != 0) {
            //Bundled resId specified
            return mBundledResId;
        } else if (mBundledRawResourcePrefix != null) {
            //Bundled raw prefix specified, look up file
            Resources appResources = appContext.getResources();
            // Example: prefix "menu", designator "XX" and locale en_US give "menu_xx_en_us".
            // Android resource names are lowercase, so both parts are lowercased.
            String resourceName = String.format("%s_%s_%s",
                    mBundledRawResourcePrefix,
                    marketplace.getDesignator().toLowerCase(Locale.ROOT),
                    locale.toString().toLowerCase(Locale.ROOT));

            int resourceId = appResources.getIdentifier(resourceName,
                    "raw",
                    appContext.getPackageName());

            // getIdentifier returns 0 when no raw resource of that name exists in the app package.
            if (resourceId == 0) {
                //No resource exists for the provided parameters
                return 0;
            }

            return resourceId;

        }

        //Bundled res or raw prefix not specified
        return 0;
    }
}
