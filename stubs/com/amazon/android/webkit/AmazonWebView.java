// Stand-in for the Amazon web view library (README: Stand-ins), a web renderer that is not rebuilt: it runs
// the pages in the platform's own android.webkit.WebView.
package com.amazon.android.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A web view: a frame that holds a platform web view and passes its events on to this view's clients.
 */
public class AmazonWebView extends FrameLayout {
    private final WebView webView;
    private final AmazonWebSettings settings;

    public AmazonWebView(final Context context) {
        super(context);
        webView = new WebView(context);
        settings = new AmazonWebSettings(webView.getSettings());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AmazonWebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(final AmazonWebViewClient client) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                return client.shouldOverrideUrlLoading(AmazonWebView.this, url);
            }

            @Override
            public boolean shouldOverrideKeyEvent(final WebView view, final KeyEvent event) {
                return client.shouldOverrideKeyEvent(AmazonWebView.this, event);
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                client.onPageStarted(AmazonWebView.this, url, favicon);
            }

            @Override
            public void onLoadResource(final WebView view, final String url) {
                client.onLoadResource(AmazonWebView.this, url);
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                client.onPageFinished(AmazonWebView.this, url);
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description,
                    final String failingUrl) {
                client.onReceivedError(AmazonWebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
                client.onReceivedSslError(AmazonWebView.this, new AmazonSslErrorHandler(handler), error);
            }
        });
    }

    public void setWebChromeClient(final AmazonWebChromeClient client) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
                return client.onConsoleMessage(new AmazonConsoleMessage(consoleMessage.message()));
            }
        });
    }

    public void addJavascriptInterface(final Object object, final String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void loadUrl(final String url) {
        webView.loadUrl(url);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void reload() {
        webView.reload();
    }

    public void destroy() {
        webView.destroy();
    }
}
