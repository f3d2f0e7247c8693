package com.amazon.shopkit.service.marketplaceresources;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Gives the app's resources of the current marketplace and locale by their full names, such as
 * "com.amazon.mShop.android.lib:string/https_prefix".
 */
public interface MarketplaceResources {

    /**
     * @return The Android resource id of the named resource.
     * @throws Resources.NotFoundException If there is no such resource.
     */
    int getAndroidResourceId(String resourceName);

    String getString(String resourceName);

    /**
     * @return The string formatted with the arguments.
     */
    String getString(String resourceName, Object... formatArgs);

    CharSequence getText(String resourceName);

    String[] getStringArray(String resourceName);

    boolean getBoolean(String resourceName);

    Drawable getDrawable(String resourceName, Resources.Theme theme);
}
