/*
 * Builds the MASH cookie values for a web view and writes them into the platform CookieManager for
 * a given domain. A helper holds one Context, taken from the current activity or else the
 * application context. buildCookies derives a web app context from that Context and the cookie
 * domain, then produces device-info, app-id and app-context cookies. Callers call syncCookie on
 * each returned Cookie for a domain, and syncAlipay for the same domain.
 */
package com.amazon.mShop.mash.webview;

import android.content.Context;
import android.webkit.CookieManager;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.mash.context.MShopAppContextCookie;
import com.amazon.mShop.mash.context.MShopWebAppContext;
import com.amazon.mShop.mash.context.MShopWebCapabilityManager;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.payment.alipay.AlipayDelegate;
import com.amazon.mShop.util.UIUtils;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Arrays;
import java.util.List;

/**
 * Helper to manage cookies for  MASH Web View
 * It constructs cookies for various MASH bridges and updates the Cookie Manager
 * to merge with the existing cookies.
 */

public class MASHCookieHelper {

    private final Context context;

    static MASHCookieHelper createInstance() {
        return new MASHCookieHelper();
    }

    /**
     * Uses the current activity when there is one, otherwise the application context from the same
     * service.
     */
    private static Context getSafeContext() {
        Context context = ShopKitProvider.getService(ContextService.class).getCurrentActivity();
        if (context == null) {
            context = ShopKitProvider.getService(ContextService.class).getAppContext();
        }
        return context;
    }

    public MASHCookieHelper() {
        this(getSafeContext());
    }

    public MASHCookieHelper(final Context context) {
        this.context = context;
    }

    public List<Cookie> buildCookies() {
        final String domain = CookieBridge.getCookieDomain(context);
        final MShopWebAppContext appContext = new MShopWebAppContext(new MShopWebCapabilityManager(context),
                                                                     context,
                                                                     domain);
        // Arrays.asList returns a fixed-size list, so callers can iterate it but adding or
        // removing cookies throws UnsupportedOperationException.
        return Arrays.asList(new Cookie("mobile-device-info", getDeviceCookie(appContext)),
                             new Cookie("amzn-app-id", getAmazonAppIdCookie(appContext)),
                             new Cookie("amzn-app-ctxt",
                                        new MShopAppContextCookie(appContext).getCookieValue(context)));

    }

    public void syncAlipay(String domain) {
        AlipayDelegate.Factory.getInstance().setCookie(context, domain);
    }

    private String getDeviceCookie(MShopWebAppContext appContext) {
        // Joins three key:value pairs with pipes, giving dpi:<logical dpi>|w:<display
        // width>|h:<display height>.
        return "dpi:" + UIUtils.getDeviceLogicalDPI(context)
               + "|w:" + appContext.getDeviceDisplayWidth(context)
               + "|h:" + appContext.getDeviceDisplayHeight(context);
    }

    private String getAmazonAppIdCookie(MShopWebAppContext appContext) {
        ApplicationInformation ai = ShopKitProvider.getService(ApplicationInformation.class);
        // Joins app name, version name and revision number with slashes, as name/version/revision.
        return appContext.getAppName() + "/" + ai.getVersionName() + "/" + ai.getBrazilRevisionNumber();
    }

    /**
     * Handle the CookieManager Apis used across MASH
     */
    public static class Cookie {

        /**
         * The two-argument constructor uses the process-wide CookieManager; the three-argument one
         * lets a caller supply the manager.
         */
        public final CookieManager cookieManager;
        public final String name;
        public final String value;

        Cookie(final String name, final String value) {
            this(CookieManager.getInstance(), name, value);
        }

        Cookie(final CookieManager cookieManager,
               final String name,
               final String value) {
            this.cookieManager = cookieManager;
            this.name = name;
            this.value = value;
        }

        public void syncCookie(String domain) {
            cookieManager.setCookie("www." + domain, name + "=" + value + "; Domain=." + domain);
        }
    }
}
