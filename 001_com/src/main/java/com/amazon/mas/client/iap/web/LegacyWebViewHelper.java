/*
 * Applies the same settings, user agent and two cookies as DefaultWebViewHelper, but to a standard
 * Android WebView through the platform CookieManager. Cookies are set for the full origin string
 * rather than a scheme-and-host url. configure needs a live Activity. A CustomerInfoException goes
 * to the caller after the settings and user agent are already set.
 */
package com.amazon.mas.client.iap.web;

import android.app.Activity;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.CustomerInfo;
import com.amazon.mas.client.iap.util.CustomerInfoException;
import com.amazon.mas.client.iap.util.IapLogger;

/**
 * Sets up an Android {@code WebView}
 */
@Deprecated
public class LegacyWebViewHelper {

    private static final Logger LOG = IapLogger.getLogger(LegacyWebViewHelper.class);
    private final Logger log;

    public LegacyWebViewHelper() {
        this(null);
    }

    public LegacyWebViewHelper(final Logger log) {
        this.log = (log == null) ? LOG : log;
    }

    public void configure(final Activity activity, final WebView webView, final String origin)
            throws CustomerInfoException {

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        } else {
            // This does the same thing as setTextSize() but is available on
            // API level >= 14
            webSettings.setTextZoom(100);
        }

        // Set the user agent
        final String userAgent = UserAgent.create(activity).toString();
        if (log.isDebugEnabled()) {
            log.d("Configuring web view; setting user agent: " + userAgent);
        }
        webSettings.setUserAgentString(userAgent);

        // Set cookies
        CookieSyncManager.createInstance(activity);
        // CookieManager is a process-wide singleton, so cookies set here are visible to every
        // WebView in the app.
        final CookieManager cookieManager = CookieManager.getInstance();
        final CustomerInfo customerInfo = new CustomerInfo();

        final String xMainCookie = XMainCookie.create(customerInfo).toString();

        if (log.isDebugEnabled()) {
            log.d("Configuring web view; setting XMainCookie");
        }

        // The cookie url is the whole origin, path included; this cookie is set before
        // DeviceInfoCookie.create runs, so a CustomerInfoException there leaves only this one in
        // place.
        cookieManager.setCookie(origin, xMainCookie);

        final String deviceInfoCookie = DeviceInfoCookie.create(activity, origin, customerInfo)
                .toString();

        if (log.isDebugEnabled()) {
            log.d("Configuring web view; setting cookie: " + deviceInfoCookie);
        }

        cookieManager.setCookie(origin, deviceInfoCookie);
    }
}
