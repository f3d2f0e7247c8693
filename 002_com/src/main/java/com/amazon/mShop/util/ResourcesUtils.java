package com.amazon.mShop.util;

import android.content.Context;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Reads the app's resources: by id from the application's own resources, by full name
 * ("package:type/entry") from the current marketplace's resources.
 */
public final class ResourcesUtils {

    private static final String STRING_PREFIX = "com.amazon.mShop.android.lib:string/";
    private static final String BOOL_PREFIX = "com.amazon.mShop.android.lib:bool/";

    private ResourcesUtils() {
    }

    private static Context getContext() {
        return AndroidPlatform.getInstance().getApplicationContext();
    }

    private static MarketplaceResources getMarketplaceResources() {
        return ShopKitProvider.getService(MarketplaceResources.class);
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static boolean getBoolean(int resId) {
        return getContext().getResources().getBoolean(resId);
    }

    public static CharSequence getTextByContext(Context context, int resId) {
        return context.getText(resId);
    }

    /**
     * @param name the full name of the string, for example "com.amazon.mShop.android.lib:string/sign_out_button"
     */
    public static String getMarketplaceSpecificString(String name) {
        return getMarketplaceResources().getString(name);
    }

    public static String[] getMarketplaceSpecificStrings(String name) {
        return getMarketplaceResources().getStringArray(name);
    }

    public static CharSequence getMarketplaceSpecificText(String name) {
        return getMarketplaceResources().getText(name);
    }

    /**
     * @param name the entry of a boolean among the app's marketplace resources, for example
     *             "config_prime_upsell_support"
     */
    public static boolean getBoolForCurrentMarketplace(String name) {
        return getMarketplaceResources().getBoolean(BOOL_PREFIX + name);
    }

    /**
     * @return the string of that full name in the marketplace's resources, formatted with the arguments
     */
    public static String getStringByContext(Context context, String name, Object... formatArgs) {
        final int resId = getMarketplaceResources().getAndroidResourceId(name);
        return formatArgs.length == 0 ? context.getString(resId) : context.getString(resId, formatArgs);
    }

    /**
     * @return the full name of the string that names the country of the marketplace with this id, for
     *         example "com.amazon.mShop.android.lib:string/country_name_de_de"; null for an unknown id
     */
    public static String getCountryNames(String obfuscatedMarketplaceId) {
        for (Marketplace marketplace : ShopKitProvider.getService(Localization.class).getSupportedMarketplaces()) {
            if (marketplace.getObfuscatedId().equals(obfuscatedMarketplaceId)) {
                return STRING_PREFIX + "country_name_" + marketplace.getPrimaryLocale().toString().toLowerCase(Locale.US);
            }
        }
        return null;
    }

    /**
     * @return the whole raw resource as UTF-8 text, or null when it cannot be read
     */
    public static String getStringFromResourceFile(int rawResId) {
        try (InputStream in = getContext().getResources().openRawResource(rawResId)) {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            DebugUtil.Log.e("ResourcesUtils", "Cannot read raw resource " + rawResId, e);
            return null;
        }
    }

    /**
     * @param name the full name of the string, formatted with {@code formatArgs}
     */
    public static String getMarketplaceSpecificString(String name, Object... formatArgs) {
        return getMarketplaceResources().getString(name, formatArgs);
    }
}
