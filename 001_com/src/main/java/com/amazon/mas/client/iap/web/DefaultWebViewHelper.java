/*
 * Prepares a web view before it loads content from origin. It applies fixed scrolling, JavaScript,
 * storage and zoom settings and a user agent string. It then sets two cookies, XMainCookie and the
 * device-info cookie, for the origin's scheme and host. configure needs a live Activity, because
 * both the user agent and the device-info cookie read from it. A CustomerInfoException raised
 * while building the cookies goes to the caller, after the settings and user agent have already
 * been applied.
 */
package com.amazon.mas.client.iap.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import com.amazon.android.webkit.AmazonCookieManager;
import com.amazon.android.webkit.AmazonWebSettings;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.CustomerInfo;
import com.amazon.mas.client.iap.util.CustomerInfoException;
import com.amazon.mas.client.iap.util.IapLogger;

/**
 * Sets up an {@code AmazonWebView}
 */
public class DefaultWebViewHelper {

    private static final Logger LOG = IapLogger.getLogger(DefaultWebViewHelper.class);
    private final Logger log;

    public DefaultWebViewHelper() {
        this(null);
    }

    public DefaultWebViewHelper(final Logger log) {
        this.log = (log == null) ? LOG : log;
    }

    public void configure(final Activity activity, final AmazonWebView webView, final String origin)
            throws CustomerInfoException {

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        final AmazonWebSettings webSettings = webView.getSettings();
        // JavaScript, database and DOM storage are switched on, while saved passwords, saved form
        // data and zoom support are switched off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setRenderPriority(AmazonWebSettings.RenderPriority.HIGH);
        webSettings.setDefaultZoom(AmazonWebSettings.ZoomDensity.FAR);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultZoom(AmazonWebSettings.ZoomDensity.MEDIUM);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextSize(AmazonWebSettings.TextSize.NORMAL);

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
        final Uri uri = Uri.parse(origin);
        // The cookie url keeps only scheme and host, dropping path and port; e.g. an origin ending
        // in /partition/preprod still sets cookies on the bare host.
        final String url = uri.getScheme() + "://" + uri.getHost();

        if (log.isDebugEnabled()) {
            log.d("Configuring web view; setting cookie for " + url);
        }
        final AmazonCookieManager cookieManager = AmazonCookieManager.getInstance();
        // One CustomerInfo object feeds both cookies.
        final CustomerInfo customerInfo = new CustomerInfo();

        final String xMainCookie = XMainCookie.create(customerInfo).toString();

        if (log.isDebugEnabled()) {
            log.d("Configuring web view; setting XMainCookie");
        }

        // The XMainCookie is set before the device-info cookie is built, so a
        // CustomerInfoException from DeviceInfoCookie.create leaves only this first cookie in
        // place.
        cookieManager.setCookie(url, xMainCookie);

        // The full origin, not url, is passed on, so the preprod suffix check in DeviceInfoCookie
        // still sees the path.
        final String deviceInfoCookie = DeviceInfoCookie.create(activity, origin, customerInfo)
                .toString();

        if (log.isDebugEnabled()) {
            log.d("Configuring web view; setting cookie: " + deviceInfoCookie);
        }
        cookieManager.setCookie(url, deviceInfoCookie);
    }

}
