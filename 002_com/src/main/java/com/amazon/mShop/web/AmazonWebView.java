package com.amazon.mShop.web;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view of an {@link AmazonWebActivity}: runs the page's scripts, and stops its timers and
 * plug-ins while the activity is paused.
 */
public class AmazonWebView extends WebView {

    public AmazonWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * The activity is paused: the page stops running.
     */
    public void handlePause() {
        onPause();
    }

    /**
     * The activity is back: the page runs again.
     */
    public void handleResume() {
        onResume();
    }
}
