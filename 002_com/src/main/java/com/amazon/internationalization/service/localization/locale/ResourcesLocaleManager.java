/*
 * Applies a locale both to the process default and to a context's resources. It copies the current
 * configuration, sets the locale on the copy, and pushes the copy back through the deprecated
 * updateConfiguration.
 */
package com.amazon.internationalization.service.localization.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Makes a context's resources, and the default locale, follow the app's locale.
 */
public final class ResourcesLocaleManager {

    private ResourcesLocaleManager() {
    }

    @SuppressWarnings("deprecation")
    public static void updateContextLocale(final Context context, final Locale locale) {
        // If either argument is null, neither the default locale nor the resources change.
        if (context == null || locale == null) {
            return;
        }
        Locale.setDefault(locale);
        final Resources resources = context.getResources();
        final Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
