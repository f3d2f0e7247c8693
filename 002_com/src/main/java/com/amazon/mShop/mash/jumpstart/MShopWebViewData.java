/*
 * Holds a pooled web view together with its chrome client, view client and Cordova interface, so
 * the jump-start service can hand them over or tear them down as one unit.
 */
package com.amazon.mShop.mash.jumpstart;

import com.amazon.mShop.mash.api.WebViewData;
import com.amazon.mShop.web.MShopWebChromeClient;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mShop.web.MShopWebViewClient;
import com.amazon.mobile.mash.api.MASHCordovaInterface;

class MShopWebViewData implements WebViewData {
    private final MShopWebView mWebView;
    private final MShopWebChromeClient mWebChromeClient;
    private final MShopWebViewClient mWebViewClient;
    /**
     * Kept so the service can swap the activity when it rebinds the view to another activity.
     */
    private final MASHCordovaInterface mCordova;

    public MShopWebViewData(MShopWebView webView,
                            MShopWebChromeClient chromeClient,
                            MShopWebViewClient webViewClient,
                            MASHCordovaInterface cordova) {
        mWebView = webView;
        mWebChromeClient = chromeClient;
        mWebViewClient = webViewClient;
        mCordova = cordova;
    }

    @Override
    public MShopWebView getWebView() {
        return mWebView;
    }

    @Override
    public MShopWebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    @Override
    public MShopWebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    public MASHCordovaInterface getMASHCordovaInterface() {
        return mCordova;
    }

    /**
     * JavaScript is turned off first so that no script runs while the view shuts down and is
     * destroyed; after this the holder must not be handed out again.
     */
    public void cleanUp() {
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.shutdown();
        mWebView.destroy();
    }
}
