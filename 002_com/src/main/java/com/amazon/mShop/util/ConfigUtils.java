package com.amazon.mShop.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.platform.AndroidPlatform;

import java.util.Locale;

/**
 * Reads the app's configuration resources. Marketplace configuration lives in string resources holding
 * "true" or "false" (read with {@link #isEnabled}), app-wide switches in boolean resources (read with
 * {@link #isEnabledForApp}).
 */
public final class ConfigUtils {

    /** The preferences that hold the debug switches of debug builds. */
    static final String DEBUG_SETTINGS_PREFERENCES = "debug_settings";
    private static final String[] DEFAULT_DEBUG_SWITCHES = {"switchSearchPage", "switchDetailPage"};

    private ConfigUtils() {
    }

    public static boolean isEnabled(Context context, int stringResId) {
        return Boolean.parseBoolean(context.getString(stringResId).trim());
    }

    public static boolean isEnabled(int stringResId) {
        return isEnabled(AndroidPlatform.getInstance().getApplicationContext(), stringResId);
    }

    public static boolean isEnabledForApp(Context context, int boolResId) {
        return context.getResources().getBoolean(boolResId);
    }

    public static String getString(Context context, int stringResId) {
        return context.getString(stringResId);
    }

    public static String getStringForApp(Context context, int stringResId) {
        return context.getResources().getString(stringResId);
    }

    /**
     * @return the whole number the string resource holds, or null when it holds none
     */
    public static Integer getIntegerForApp(int stringResId) {
        try {
            return Integer.valueOf(AndroidPlatform.getInstance().getApplicationContext().getString(stringResId).trim());
        } catch (NumberFormatException | Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * @param localeName a locale in its {@link Locale#toString()} form, for example "de_DE"
     * @return the string resource as that locale's resources give it
     */
    public static String getStringForSpecificLocale(Context context, int stringResId, String localeName) {
        final String[] parts = localeName.split("_");
        final Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        final Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration).getString(stringResId);
    }

    /**
     * In a debug build, gives each debug switch that has no value yet its default (off).
     */
    public static void injectDefaultDebugSettings(Context context) {
        if (!DebugSettings.isDebugEnabled()) {
            return;
        }
        final SharedPreferences preferences =
                context.getSharedPreferences(DEBUG_SETTINGS_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        for (String debugSwitch : DEFAULT_DEBUG_SWITCHES) {
            if (!preferences.contains(debugSwitch)) {
                editor.putBoolean(debugSwitch, false);
            }
        }
        editor.apply();
    }
}
