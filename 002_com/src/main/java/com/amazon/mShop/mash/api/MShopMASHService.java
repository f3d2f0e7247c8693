package com.amazon.mShop.mash.api;

import android.webkit.WebView;

import com.amazon.mobile.mash.MASHRewriterDelegate;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.api.MASHPluginManager;
import com.amazon.mobile.mash.navigate.MASHNavigationDelegate;
import com.amazon.mobile.mash.urlrules.NavigationDelegate;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginEntry;
import org.json.JSONException;

import java.util.List;
import java.util.Map;

/**
 * What the shopping app gives the web framework: its navigation and URL rewriting delegates, web
 * view settings and cookies, its plug-ins, and its event log.
 */
public interface MShopMASHService {
    MASHNavigationDelegate getMASHNavigationDelegate();

    NavigationDelegate getRoutingNavigationDelegate();

    MASHRewriterDelegate getMASHRewriterDelegate();

    void setWebViewSettings(WebView webView);

    @Deprecated
    void setWebViewCookies();

    void setWebViewCookies(boolean appStartTreatment);

    MASHPluginManager getMashPluginManager(MASHWebView webView, CordovaInterface cordova, CordovaWebView parentWebView,
            List<PluginEntry> pluginEntries);

    void logNexusEvent(String eventPath, String action, Integer value, Map<String, String> payload) throws JSONException;
}
