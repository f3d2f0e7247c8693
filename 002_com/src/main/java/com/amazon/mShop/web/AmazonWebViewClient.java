package com.amazon.mShop.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.api.CordovaInterface;

/**
 * Web view client of an {@link AmazonWebActivity}: a link that the page follows stays pending until
 * its page is drawn; it starts the activity's forward transition, shows the container's spinner while
 * the page loads, and runs the transition when the page is finished.
 */
public class AmazonWebViewClient extends WebViewClient {

    private final CordovaInterface mCordova;
    private String mPendingUrl;

    public AmazonWebViewClient(CordovaInterface cordova) {
        mCordova = cordova;
    }

    /**
     * @return the URL that the page asked to load and that has not finished loading yet, or null
     */
    public String getPendingUrl() {
        return mPendingUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        mPendingUrl = url;
        final Activity activity = mCordova.getActivity();
        if (activity instanceof AmazonWebViewTransitionManager) {
            ((AmazonWebViewTransitionManager) activity).beginForwardTransition(url);
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        final AmazonWebViewContainer container = getContainer();
        if (container != null) {
            container.showSpinner();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mPendingUrl = null;
        view.setVisibility(View.VISIBLE);
        final AmazonWebViewContainer container = getContainer();
        if (container != null) {
            container.hideSpinner();
        }
        final Activity activity = mCordova.getActivity();
        if (activity instanceof AmazonWebViewTransitionManager) {
            ((AmazonWebViewTransitionManager) activity).doTransitionAnimation();
        }
    }

    private AmazonWebViewContainer getContainer() {
        final Activity activity = mCordova.getActivity();
        return activity instanceof AmazonWebActivity ? ((AmazonWebActivity) activity).getWebViewContainer() : null;
    }
}
