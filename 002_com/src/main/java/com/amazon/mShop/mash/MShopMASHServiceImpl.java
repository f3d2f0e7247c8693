/*
 * Implements the MASH service contract by passing each request to an MShop component: navigation
 * and rewriter delegates, global WebView settings, cookie setup, a plugin manager per web view,
 * and Nexus metric logging. The navigation and rewriter delegates are single static instances
 * shared by every caller. Each routing delegate or plugin manager request builds a new object.
 * Settings and cookie calls go straight to MShopWebViewManager, and the class keeps no state
 * besides the two shared delegates.
 */
package com.amazon.mShop.mash;

import android.webkit.WebView;

import androidx.annotation.Keep;

import com.amazon.mShop.mash.api.MShopMASHService;
import com.amazon.mShop.mash.metrics.nexus.SMASHMetricsEvent;
import com.amazon.mShop.mash.navigation.MShopMASHNavigationDelegate;
import com.amazon.mShop.mash.navigation.MShopMASHRewriterDelegate;
import com.amazon.mShop.mash.navigation.routing.MShopRoutingNavigationDelegate;
import com.amazon.mShop.mash.plugin.MShopMashPluginManager;
import com.amazon.mShop.mash.webview.MShopWebViewManager;
import com.amazon.mls.api.loggers.Logger;
import com.amazon.mobile.mash.MASHRewriterDelegate;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.api.MASHPluginManager;
import com.amazon.mobile.mash.navigate.MASHNavigationDelegate;
import com.amazon.mobile.mash.urlrules.NavigationDelegate;
import com.amazon.platform.service.ShopKitProvider;

import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginEntry;
import org.json.JSONException;

/**
 * Provides the MShop implementations of the MASH services: navigation and rewriter delegates,
 * WebView settings and cookies, plugin managers and Nexus event logging.
 */
@Keep
public class MShopMASHServiceImpl implements MShopMASHService {

    /**
     * Created once when the class loads and returned on every call, so any state it holds is
     * shared by all web views that ask for it.
     */
    private static final MShopMASHNavigationDelegate NAV_DELEGATE_SINGLETON = new MShopMASHNavigationDelegate();
    private static final MShopMASHRewriterDelegate REWRITER_DELEGATE_SINGLETON = new MShopMASHRewriterDelegate();

    /**
     * {@inheritDoc}
     */
    @Override
    public MASHNavigationDelegate getMASHNavigationDelegate() {
        return NAV_DELEGATE_SINGLETON;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NavigationDelegate getRoutingNavigationDelegate() {
        // Unlike the navigation and rewriter delegates, a new instance is built on each call, so
        // callers never share one.
        return new MShopRoutingNavigationDelegate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MASHRewriterDelegate getMASHRewriterDelegate() {
        return REWRITER_DELEGATE_SINGLETON;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setWebViewSettings(final WebView webView) {
        MShopWebViewManager.initializeGlobalWebSettings(webView);
    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    @Override
    public void setWebViewCookies() {
        // The deprecated no-argument form behaves exactly like setWebViewCookies(true).
        MShopWebViewManager.initializeCookies(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setWebViewCookies(boolean appStartTreatment) {
        MShopWebViewManager.initializeCookies(appStartTreatment);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MASHPluginManager getMashPluginManager(final MASHWebView webView,
                                                  final CordovaInterface cordova,
                                                  final CordovaWebView parentWebView,
                                                  final List<PluginEntry> pluginEntries) {
        // A new manager per call, bound to the given MASH web view, Cordova host, parent web view
        // and plugin entry list.
        return new MShopMashPluginManager(webView, cordova, parentWebView, pluginEntries);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void logNexusEvent(final String eventPath, final String action, final Integer value,
                              final Map<String, String> payload) throws JSONException {

        SMASHMetricsEvent smashMetricsEvent = new SMASHMetricsEvent(eventPath, action, value, payload);
        // The Logger is looked up from the ShopKit service registry on every call rather than held
        // in a field.
        ShopKitProvider.getService(Logger.class).log(smashMetricsEvent);
    }
}
