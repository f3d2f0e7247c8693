package com.amazon.mShop.mash.canary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.crash.WebViewLogger;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.web.security.WebViewSecurity;
import com.amazon.mobile.mash.util.MASHUtil;
import com.amazon.platform.service.ShopKitProvider;

import java.io.File;
import java.util.Map;

/**
 * Custom WebView to support global web settings like Javascript enabled, DOM storage enabled etc.
 *
 * @see android.webkit.WebView
 */
public class CanaryWebView extends WebView {
    /**
     * @param context this view is associated with
     * @param attrs attributes inflated from Xml associated with this view
     * @see WebView#WebView(Context, AttributeSet)
     */
    public CanaryWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Settings are applied in the constructor, so every inflated instance has them before any
        // URL is loaded.
        initializeGlobalWebSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initializeGlobalWebSettings() {
        final WebSettings settings = getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setUserAgentString(AndroidPlatform.getInstance().getUserAgent());
        // Setting savePassword and saveFormData to false is deprecated.
        settings.setSavePassword(false);
        settings.setSaveFormData(false);

        final String databasePath = getDatabasePath();
        // Database and DOM storage are turned on only when an app database directory was found.
        // Otherwise the WebView defaults stay.
        if (!Util.isEmpty(databasePath)) {
            settings.setDatabaseEnabled(true);
            settings.setDatabasePath(databasePath);
            settings.setDomStorageEnabled(true);
        }
        settings.setCacheMode(WebSettings.LOAD_NORMAL);
        settings.setNeedInitialFocus(false);
        // Never allow http content on https pages.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    /**
     * @return the file system location for WebView's database files
     */
    private String getDatabasePath() {
        final ContextService contextService = ShopKitProvider.getService(ContextService.class);
        final Context context = contextService.getAppContext();

        String databasePath = null;

        if (context != null) {
            final File databaseDir = context.getDir("database", Context.MODE_PRIVATE);
            if (databaseDir != null) {
                databasePath = databaseDir.getPath();
            }
        }
        return databasePath;
    }

    /**
     * @see WebView#loadUrl(String)
     */
    @Override
    public void loadUrl(final String url) {
        // Routing through the two-argument overload means the empty check and the https upgrade
        // also apply to single-argument calls.
        loadUrl(url, null);
    }

    /**
     * @see WebView#loadUrl(String, Map)
     */
    @Override
    public void loadUrl(String url, final Map<String, String> extraHeaders) {
        if (Util.isEmpty(url)) {
            // A null or empty URL is ignored silently.
            return; // prevent loading empty url
        }

        // "http" also matches "https". Such URLs are parsed, but only the exact http scheme is
        // rewritten.
        if (url.startsWith("http")) {
            Uri uriRequest = Uri.parse(url);
            // The upgrade needs three things: the block flag on, an http scheme (case-insensitive)
            // and a URL that MASHUtil.isUrlFromAmazon accepts.
            if (ActivityUtils.isBlockHttpEnabled() && "http".equalsIgnoreCase(uriRequest.getScheme()) && MASHUtil.isUrlFromAmazon(uriRequest)) {
                final Uri httpsUri = Uri.parse(url).buildUpon().scheme("https").build();
                url = httpsUri.toString();
                WebViewSecurity.logMetricsForHTTPRequest(httpsUri, uriRequest, false,
                        "httpToHttpsRedirects", false);
            }
            // The URL logged is the one actually loaded, after any rewrite.
            WebViewLogger.logURL(url);
        }
        super.loadUrl(url, extraHeaders);
    }
}
