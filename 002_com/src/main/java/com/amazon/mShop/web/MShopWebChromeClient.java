/*
 * Extends the web framework's chrome client so that, once loading progress reaches 100, the
 * container given through setWebViewContainer cancels its delayed progress bar and hides its
 * spinner.
 */
package com.amazon.mShop.web;

import android.webkit.WebView;

import com.amazon.mobile.mash.MASHWebChromeClient;
import com.amazon.mobile.mash.MASHWebView;

import org.apache.cordova.CordovaInterface;

/**
 * The shopping app's web chrome client: once the page has fully loaded, its container's spinner
 * goes.
 */
public class MShopWebChromeClient extends MASHWebChromeClient {
    /**
     * Null until setWebViewContainer is called; while null, progress changes reach only the
     * superclass.
     */
    private MShopWebViewContainer mWebViewContainer;

    public MShopWebChromeClient(CordovaInterface cordova, MASHWebView webView) {
        super(cordova, webView);
    }

    public void setWebViewContainer(MShopWebViewContainer webViewContainer) {
        mWebViewContainer = webViewContainer;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress of 99 does nothing here, while 100 or more first cancels the delayed progress
        // bar, then hides the spinner.
        if (mWebViewContainer != null && newProgress >= 100) {
            mWebViewContainer.cancelShowProgressBarDelayed();
            mWebViewContainer.hideSpinner();
        }
    }
}
