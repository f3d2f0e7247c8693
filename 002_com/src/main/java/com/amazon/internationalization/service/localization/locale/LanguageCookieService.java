package com.amazon.internationalization.service.localization.locale;

import android.webkit.CookieManager;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

import java.util.Locale;

/**
 * Tells the marketplace's web pages the app's language through the marketplace's language cookie.
 */
public final class LanguageCookieService {

    private static final LanguageCookieService INSTANCE = new LanguageCookieService();

    private LanguageCookieService() {
    }

    public static LanguageCookieService getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the marketplace's language cookie, on its domain, to the locale, for example "lc-main=de_DE".
     */
    public void setLanguageCookie(final Marketplace marketplace, final Locale locale) {
        final String cookie = marketplace.getLanguageCodeCookieName() + "=" + LanguageTag.toLocaleString(locale)
                + "; Domain=" + marketplace.getDomain() + "; Path=/; Secure";
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(marketplace.getSecureWebViewHost(), cookie);
        cookieManager.flush();
    }
}
