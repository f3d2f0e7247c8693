package com.amazon.mShop.storemodes.utils;

import android.graphics.Color;
import android.net.Uri;

import com.amazon.mShop.rendering.api.WebFragmentGenerator;
import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.platform.navigation.api.state.Navigable;

/**
 * Reads typed values out of a {@link StoreConfig}.
 */
public final class StoreConfigUtils {

    private StoreConfigUtils() {
    }

    /**
     * @return the number in {@code value}, or {@code defaultValue} when it is null or no number
     */
    public static float parseFloatValueFromString(final String value, final float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @return the flag under {@code key} (a Boolean, or a String "true"/"false"), or
     * {@code defaultValue} when the config is null or holds no flag there
     */
    public static boolean getBooleanForKey(final String key, final StoreConfig storeConfig, final boolean defaultValue) {
        final Object value = storeConfig != null ? storeConfig.getValue(key) : null;
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    /**
     * @return the colour of a string such as "#FFFFFF", or {@code defaultColor} when it is null or
     * no colour
     */
    public static int getColorValue(final String color, final int defaultColor) {
        if (color == null) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /**
     * @return the colour under {@code key} (a String such as "#FFFFFF"), or {@code defaultColor} when
     * the config holds no colour there
     */
    public static int getColorForKey(final String key, final StoreConfig storeConfig, final int defaultColor) {
        final Object value = storeConfig.getValue(key);
        return getColorValue(value instanceof String ? (String) value : null, defaultColor);
    }

    /**
     * @return the address of the web page that {@code navigable} opens, or null
     */
    public static Uri getWebPageUri(final Navigable navigable) {
        if (navigable instanceof WebFragmentGenerator) {
            return ((WebFragmentGenerator) navigable).getUri();
        }
        return navigable instanceof MShopWebFragmentGenerator
                ? ((MShopWebFragmentGenerator) navigable).getNavigationParameters().getTargetUri() : null;
    }

    /**
     * @return whether {@code navigable} opens a web page whose address holds one of the URL parts
     * listed under {@code key} (a String array)
     */
    public static boolean navigableMatchesUriList(final Navigable navigable, final StoreConfig storeConfig,
            final String key) {
        if (storeConfig == null || !(storeConfig.getValue(key) instanceof String[])) {
            return false;
        }
        final Uri uri = getWebPageUri(navigable);
        if (uri == null) {
            return false;
        }
        final String url = uri.toString();
        for (final String part : (String[]) storeConfig.getValue(key)) {
            if (part != null && !part.isEmpty() && url.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
