/*
 * Configures global web view settings and keeps the MASH cookies in the CookieManager current.
 * initializeCookies writes the helper's cookies either to the current cookie domain only or to
 * every allowed host. A static flag records that the all-hosts pass has run, so later
 * current-domain calls for an allowed host skip the work. User sign-in, sign-out and update,
 * marketplace switches, configuration changes and the app-ready startup callback each call reset,
 * which resets the capability manager, rewrites cookies for all hosts and deletes cached MASH
 * files on a new thread.
 */
package com.amazon.mShop.mash.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.business.api.BusinessFeatureService;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.mash.R;
import com.amazon.mShop.mash.context.MShopWebAppContext;
import com.amazon.mShop.mash.context.MShopWebCapabilityManager;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mobile.mash.util.MASHUtil;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;
import com.amazon.shopkit.service.localization.listener.MarketplaceChangeListener;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Initialize the MShopWebView global settings and cookies
 */
@Keep
public class MShopWebViewManager extends NoOpActivityLifecycleCallbacks implements MarketplaceChangeListener,
                                                                UserListener {
    private static final String TAG = MShopWebViewManager.class.getSimpleName();
    /**
     * Cached string form of the logical DPI, filled on first request by getDeviceLogicalDPI.
     */
    private static String sDeviceLogicalDpi;
    private static String sAmazonAppIdCookie;
    private static final String AMAZON_APP_ID_COOKIE = "amzn-app-id";
    private static final String MASH_FILE_CACHE_DIR = "/mashFiles/";
    private static final String FETCH_DOMAIN_FAILED = "FetchDomainFailed";
    private static final String DOMAIN_NOT_EXPECTED = "DomainNotExpected";

    /**
     * Set only after a completed all-hosts sync and cleared by resetCookiesSyncFlag; AtomicBoolean
     * lets different threads read and write it without locking.
     */
    private static AtomicBoolean cookiesSyncedForAllDomains = new AtomicBoolean(false);

    @Keep
    public static class AppStartCookieListener extends AppStartupListener {
        @Override
        public void onReadyForUserInteraction() {
            reset();
        }
    }

    /**
     * sets user agent, cache mode, initial focus, mixed content and file access options
     * @param webView The WebView
     */
    public static void initializeGlobalWebSettings(WebView webView) {

        final WebSettings settings = webView.getSettings();
        final ApplicationInformation ai = ShopKitProvider.getService(ApplicationInformation.class);
        settings.setUserAgentString(ai.getUserAgent());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setNeedInitialFocus(false);
        // MIXED_CONTENT_NEVER_ALLOW stops HTTPS pages from loading HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        /* File access is only enabled for debug builds or when the weblab treatment is T1 */
        if (DebugSettings.DEBUG_ENABLED || Weblabs.getWeblab(R.id.ALLOW_FILE_ACCESS)
                                                   .getTreatment()
                                                   .equals("T1")) {
            settings.setAllowFileAccess(true);
        }
    }


    /**
     * Initialize cookies for MASH WebView
     * @param currentDomainOnly True -- sync cookies only for current host, False  -- sync for all allowed hosts
     */
    @SuppressWarnings(value = "unused")
    public static void initializeCookies(final boolean currentDomainOnly) {
        String currentDomain;
        try {
            // Any failure while resolving the domain, including a null domain from the cookie
            // bridge, makes the method return without syncing anything.
            currentDomain = getCurrentDomain();
        } catch (Exception e) {
            return;
        }
        // Checked against the domain with its leading dot already removed by getCurrentDomain.
        final boolean currentDomainIsAllowedhost = MASHUtil.getAllowedHosts().contains(currentDomain);

        // skip cookie sync if current domain is an allowed host, and cookies already get synced for all domains
        if (cookiesSyncedForAllDomains.get() && currentDomainOnly && currentDomainIsAllowedhost) return;
        // A fresh helper on each call picks up whichever activity is current at that moment.
        final MASHCookieHelper cookieHelper = MASHCookieHelper.createInstance();
        if (currentDomainOnly) {
            // Current-domain mode writes to that one domain and leaves the all-domains flag
            // unchanged.
            cookieHelper.buildCookies().forEach(cookie -> cookie.syncCookie(currentDomain));
            cookieHelper.syncAlipay(currentDomain);
        } else {
            // Cookies are built once and reused for every host; only the domain passed to
            // syncCookie changes.
            final List<MASHCookieHelper.Cookie> cookies = cookieHelper.buildCookies();
            MASHUtil.getAllowedHosts().forEach(host -> {
                cookies.forEach(cookie -> cookie.syncCookie(host));
                cookieHelper.syncAlipay(host);
            });
            // Set only after the loop finishes; if a write throws midway the flag stays false, so
            // the next current-domain call syncs again.
            cookiesSyncedForAllDomains.set(true);
        }
    }

    private static String getCurrentDomain() {
        final String domain = CookieBridge.getCookieDomain(ShopKitProvider.getService(ContextService.class).getAppContext());
        // Strips one leading dot, so .example.com becomes example.com; a domain without that
        // prefix is returned unchanged.
        return domain.startsWith(".") ? domain.substring(1) : domain;
    }

    /**
     * Clearing the flag makes the next current-domain call for an allowed host write its cookies
     * instead of skipping.
     */
    static void resetCookiesSyncFlag() {
        cookiesSyncedForAllDomains.set(false);
    }

    /**
     * Computes the value once per process; later calls return the cached string and ignore the
     * context they are given.
     */
    private static String getDeviceLogicalDPI(Context context){
        if (sDeviceLogicalDpi == null){
            sDeviceLogicalDpi = Float.toString(UIUtils.getDeviceLogicalDPI(context));
        }
        return sDeviceLogicalDpi;
    }

    /* The value is cached in a static string variable,
     but it is recomputed on every call for business apps.
     */
    private static String getAmazonAppIdCookie(final MShopWebAppContext appContext){
        if (sAmazonAppIdCookie == null || isBusinessApp()){
            final ApplicationInformation ai = ShopKitProvider.getService(ApplicationInformation.class);
            sAmazonAppIdCookie = appContext.getAppName() + "/" + ai.getVersionName() + "/" + ai.getBrazilRevisionNumber();
        }
        return sAmazonAppIdCookie;
    }

    private static boolean isBusinessApp() {
        // getServiceOrNull means a build without the business service counts as non-business
        // instead of failing.
        final BusinessFeatureService businessFeatureService = ShopKitProvider.getServiceOrNull(BusinessFeatureService.class);
        return businessFeatureService != null &&
               businessFeatureService.isBusiness();

    }

    @Override
    public void userUpdated(User user) {
        reset();
    }

    @Override
    public void userSignedIn(User user) {
        reset();
    }

    @Override
    public void userSignedOut() {
        reset();
    }

    /**
     * Nothing is done before the switch; the cookie reset waits for onMarketplaceSwitched.
     */
    @Override
    public void onMarketplaceSwitching(Marketplace oldMarketplace, Locale oldLocale,
                                       Marketplace newMarketplace, Locale newLocale, Intent intent) {
    }

    @Override
    public void onMarketplaceSwitched(Marketplace oldMarketplace, Locale oldLocale,
                                      Marketplace newMarketplace, Locale newLocale, Intent intent) {
        reset();
    }

    @Override
    public void onConfigurationChanged(Activity currentActivity) {
        reset();
    }

    @SuppressWarnings(value = "unused")
    static void reset() {

        // Cookie rewriting runs synchronously on the calling thread; only the cache file deletion
        // is moved to a new background thread.
        MShopWebCapabilityManager.reset();
        // Passing false writes cookies to every allowed host and then sets the all-domains flag.
        initializeCookies(false);

        // Create background thread to delete files from cache dir
        Thread backgroundThread = new Thread(new Runnable() {
            public void run() {
                deleteMASHFilesFromCache();
            }
        });

        backgroundThread.start();
    }

    /**
     * Deletes only the direct entries of the cache directory's mashFiles folder and keeps the
     * folder itself; File.delete fails on a non-empty subdirectory, which is logged and left in
     * place.
     */
    static void deleteMASHFilesFromCache() {

        try {
            String cacheDir = ShopKitProvider.getService(ContextService.class)
                                             .getAppContext()
                                             .getCacheDir()
                                             .getAbsolutePath() + MASH_FILE_CACHE_DIR;
            File dir = new File(cacheDir);

            if (dir.exists()) {
                File[] files = dir.listFiles();

                // listFiles returns null on an I/O error, so return to avoid a null exception.
                if (null == files) {
                    return;
                }

                for (File file : files) {
                    boolean deleted = file.delete();
                    if (!deleted) {
                        Log.e(TAG, "Unable to delete dir which is not empty");
                    }
                }
            }
        } catch (Exception mShopMashExceptions) {
            // Any exception, such as a failing context service, is logged and swallowed, so
            // nothing propagates out of the background thread.
            Log.e(TAG, "delete mash file in cache: " + mShopMashExceptions.getMessage());
        }
    }
}
