package com.amazon.mShop.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.amazon.internationalization.service.localization.locale.LanguageTag;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.localeswitch.LocaleSwitchActivity;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.exception.UnauthorizedAccessException;
import com.amazon.shopkit.service.localization.exception.UnsupportedLocaleException;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's current marketplace and locale, and the listeners told when the locale is switched.
 */
public final class LocaleUtils {

    private static final List<LocaleSwitchActivity.LocaleSwitchListener> sListeners =
            new CopyOnWriteArrayList<LocaleSwitchActivity.LocaleSwitchListener>();

    private LocaleUtils() {
    }

    private static Localization getLocalization() {
        return ShopKitProvider.getService(Localization.class);
    }

    public static String getCurrentMarketplaceId() {
        return getLocalization().getCurrentMarketplace().getObfuscatedId();
    }

    /**
     * @return the address of the current marketplace's site, for example "https://www.shop.example"
     */
    public static String getCurrentMarketplaceUrl() {
        return getLocalization().getCurrentMarketplace().getSecureWebViewHost();
    }

    public static Set<Marketplace> getSupportedMarketplacesForCurrentUser() {
        return getLocalization().getSupportedMarketplaces();
    }

    /**
     * @param localeName a locale such as "en_US"
     */
    public static boolean isCurrentLocale(String localeName) {
        return localeName != null && localeName.equals(LanguageTag.toLocaleString(getLocalization().getCurrentApplicationLocale()));
    }

    /**
     * @return whether any supported marketplace offers the locale, such as "en_US"
     */
    public static boolean isSupported(String localeName) {
        for (Marketplace marketplace : getLocalization().getSupportedMarketplaces()) {
            for (Locale locale : marketplace.getSupportedLocales()) {
                if (LanguageTag.toLocaleString(locale).equals(localeName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Switches the app to the locale, such as "de_DE", and tells the listeners. A locale the current
     * marketplace does not offer is refused, and the listeners are not told.
     */
    public static void setCurrentAppLocale(String localeName) {
        final String from = LanguageTag.toLocaleString(getLocalization().getCurrentApplicationLocale());
        final String[] parts = localeName.split("_");
        final Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        try {
            getLocalization().switchLocale(locale);
        } catch (UnsupportedLocaleException | UnauthorizedAccessException e) {
            DebugUtil.Log.e("LocaleUtils", "Cannot switch to " + localeName, e);
            return;
        }
        for (LocaleSwitchActivity.LocaleSwitchListener listener : sListeners) {
            listener.onLocaleSwitch(from, localeName);
        }
    }

    public static void addLocaleSwitchListener(LocaleSwitchActivity.LocaleSwitchListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeLocaleSwitchListener(LocaleSwitchActivity.LocaleSwitchListener listener) {
        sListeners.remove(listener);
    }

    /**
     * Opens the marketplace's site, in the locale, in the browser.
     */
    public static void openMarketplaceInBrowser(Activity activity, Marketplace marketplace, Locale locale) {
        final Uri uri = Uri.parse(marketplace.getSecureWebViewHost()).buildUpon()
                .appendQueryParameter("language", LanguageTag.toLocaleString(locale)).build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void openMarketplaceInBrowserAndFinishActivity(Activity activity, Marketplace marketplace, Locale locale) {
        openMarketplaceInBrowser(activity, marketplace, locale);
        activity.finish();
    }
}
