package com.amazon.mShop.mash;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A {@link WebChromeClient} for web views that nobody sees: the page's dialogs are dismissed
 * instead of shown, and every other request is left to {@link WebChromeClient}'s defaults, which
 * do nothing.
 */
public class NoOpWebChromeClient extends WebChromeClient {

    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result) {
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsPrompt(final WebView view, final String url, final String message, final String defaultValue,
            final JsPromptResult result) {
        result.cancel();
        return true;
    }
}
