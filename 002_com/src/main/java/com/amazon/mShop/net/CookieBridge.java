package com.amazon.mShop.net;

import android.app.Application;
import android.content.Context;
import android.webkit.CookieManager;

import com.amazon.internationalization.service.localization.locale.LanguageTag;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the app's cookies in one place, the web views' cookie store, for the web views and for the app's own
 * HTTP requests alike. Cookies are those of the current marketplace's site unless a storefront is named.
 */
public final class CookieBridge {

    static final String SESSION_ID_COOKIE = "session-id";
    static final String UBID_COOKIE = "ubid-main";
    static final String AT_MAIN_COOKIE = "at-main";

    /**
     * Told when the session id cookie gets a value.
     */
    public interface SessionIdCallback {

        void sessionIdIsReady(String sessionId);
    }

    private static final List<SessionIdCallback> sSessionIdCallbacks = new CopyOnWriteArrayList<SessionIdCallback>();
    private static final List<URI> sAccessedUris = Collections.synchronizedList(new ArrayList<URI>());
    private static final CookieHandler sCookieHandler = new WebViewCookieHandler();

    private CookieBridge() {
    }

    /**
     * Makes the web views' cookie store the one that the app's HTTP connections use.
     */
    public static void init(final Application application) {
        CookieManager.getInstance().setAcceptCookie(true);
        CookieHandler.setDefault(sCookieHandler);
    }

    /**
     * @return the cookie handler that reads and writes the web views' cookie store
     */
    public static CookieHandler getDefault() {
        return sCookieHandler;
    }

    private static Marketplace getCurrentMarketplace() {
        return ShopKitProvider.getService(Localization.class).getCurrentMarketplace();
    }

    /**
     * @return the base address of the current marketplace's site, for example "https://www.shop.example"
     */
    public static String getMShopURL(final Context context) {
        return getCurrentMarketplace().getSecureWebViewHost();
    }

    /**
     * @return the base address of the current marketplace's site, over https when secure, else over http
     */
    public static String getMShopURL(final Context context, final boolean secure) {
        final String url = getMShopURL(context);
        return secure ? url : url.replaceFirst("^https:", "http:");
    }

    /**
     * @return the domain the current marketplace's cookies are set on, for example ".shop.example"
     */
    public static String getCookieDomain(final Context context) {
        return "." + getCurrentMarketplace().getDomain();
    }

    /**
     * @return the domain the sign-in service shares cookies on
     */
    public static String getMAPDomain(final Context context) {
        return getCookieDomain(context);
    }

    /**
     * @return the cookies of the current marketplace's site as one "name=value; name=value" header, or ""
     */
    public static String getCookieString(final Context context) {
        final String cookies = CookieManager.getInstance().getCookie(getMShopURL(context));
        return cookies == null ? "" : cookies;
    }

    public static String getCookiesOfCurrentLocale(final Context context, final boolean secure) {
        return getCookieString(context);
    }

    /**
     * @return the map of this name to the cookie's value; empty when the site has no such cookie
     */
    public static Map<String, String> getCookie(final String name, final Context context) {
        final Map<String, String> cookie = new HashMap<String, String>();
        final String value = getCookieForName(name, context);
        if (value != null) {
            cookie.put(name, value);
        }
        return cookie;
    }

    /**
     * @return the value of the current marketplace's cookie of this name, or null
     */
    public static String getCookieForName(final String name, final Context context) {
        return valueOf(getCookieString(context), name);
    }

    static String valueOf(final String cookies, final String name) {
        for (final String cookie : cookies.split(";")) {
            final int equals = cookie.indexOf('=');
            if (equals > 0 && cookie.substring(0, equals).trim().equals(name)) {
                return cookie.substring(equals + 1).trim();
            }
        }
        return null;
    }

    /**
     * @return the current session id, or null before the site gave one
     */
    public static String getCurrentSessionId() {
        return getCookieForName(SESSION_ID_COOKIE, null);
    }

    public static String getUbidCookie(final Context context) {
        return getCookieForName(UBID_COOKIE, context);
    }

    public static String getAtMainCookie(final Context context) {
        return getCookieForName(AT_MAIN_COOKIE, context);
    }

    /**
     * Sets a cookie of the current marketplace's site.
     *
     * @param secure whether the cookie goes over secure connections only
     */
    public static void setCookie(final Context context, final boolean secure, final String name, final String value) {
        setCookie(getMShopURL(context), "." + getCurrentMarketplace().getDomain(), secure, name, value);
    }

    /**
     * Sets a cookie of the site of the marketplace whose primary locale is the storefront, such as "de_DE";
     * nothing is set for an unknown storefront.
     */
    public static void setCookieForLocale(final Context context, final boolean secure, final String name,
            final String value, final String storefront) {
        final Marketplace marketplace = marketplaceOf(storefront);
        if (marketplace != null) {
            setCookie(marketplace.getSecureWebViewHost(), "." + marketplace.getDomain(), secure, name, value);
        }
    }

    /**
     * @return the map of this name to the cookie's value on the site of the marketplace whose primary locale
     *         is the storefront, such as "de_DE"; empty when there is no such cookie or marketplace
     */
    public static Map<String, String> getCookieForLocale(final String name, final Context context,
            final String storefront) {
        final Map<String, String> cookie = new HashMap<String, String>();
        final Marketplace marketplace = marketplaceOf(storefront);
        final String cookies = marketplace == null ? null : CookieManager.getInstance().getCookie(marketplace.getSecureWebViewHost());
        final String value = cookies == null ? null : valueOf(cookies, name);
        if (value != null) {
            cookie.put(name, value);
        }
        return cookie;
    }

    private static Marketplace marketplaceOf(final String storefront) {
        for (final Marketplace marketplace : ShopKitProvider.getService(Localization.class).getSupportedMarketplaces()) {
            if (storefront.equals(LanguageTag.toLocaleString(marketplace.getPrimaryLocale()))) {
                return marketplace;
            }
        }
        return null;
    }

    private static void setCookie(final String url, final String domain, final boolean secure, final String name,
            final String value) {
        CookieManager.getInstance().setCookie(url, name + "=" + value + "; Domain=" + domain + "; Path=/"
                + (secure ? "; Secure" : ""));
        CookieManager.getInstance().flush();
        if (SESSION_ID_COOKIE.equals(name)) {
            notifySessionId(value);
        }
    }

    private static void notifySessionId(final String sessionId) {
        for (final SessionIdCallback callback : sSessionIdCallbacks) {
            callback.sessionIdIsReady(sessionId);
        }
    }

    public static void addSessionIdCallback(final SessionIdCallback callback) {
        sSessionIdCallbacks.add(callback);
    }

    public static void removeSessionIdCallback(final SessionIdCallback callback) {
        sSessionIdCallbacks.remove(callback);
    }

    /**
     * @return the addresses the app's HTTP connections asked cookies for, oldest first
     */
    public static List<URI> getAccessedUri() {
        synchronized (sAccessedUris) {
            return new ArrayList<URI>(sAccessedUris);
        }
    }

    /**
     * Reads and writes the web views' cookie store for the app's HTTP connections.
     */
    private static final class WebViewCookieHandler extends CookieHandler {

        @Override
        public Map<String, List<String>> get(final URI uri, final Map<String, List<String>> requestHeaders) {
            sAccessedUris.add(uri);
            final String cookies = CookieManager.getInstance().getCookie(uri.toString());
            if (cookies == null || cookies.isEmpty()) {
                return Collections.emptyMap();
            }
            return Collections.singletonMap("Cookie", Collections.singletonList(cookies));
        }

        @Override
        public void put(final URI uri, final Map<String, List<String>> responseHeaders) throws IOException {
            for (final Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (final String cookie : header.getValue()) {
                        CookieManager.getInstance().setCookie(uri.toString(), cookie);
                        final String sessionId = valueOf(cookie.split(";", 2)[0], SESSION_ID_COOKIE);
                        if (sessionId != null) {
                            notifySessionId(sessionId);
                        }
                    }
                }
            }
        }
    }
}
