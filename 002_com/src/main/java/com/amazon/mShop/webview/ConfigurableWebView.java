/*
 * Wraps the platform web view so that its public loads, script runs and reads of page state are
 * handed to the delegate together with a private WebViewAccessor. Through the overrides shown, the
 * real WebView methods are reached only via that accessor, with clearWebView and
 * safeCopyBackForwardList as the two exceptions. The constructor wires the delegate's settings,
 * clients and progress bar in a fixed order. Besides the delegate, the view keeps two pieces of
 * its own state, a delete mark and the title set through TitleOwner, and neither one changes how
 * it loads or reads pages.
 */
package com.amazon.mShop.webview;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.modal.TitleOwner;
import com.amazon.mShop.webview.javascript.JavascriptContent;
import com.amazon.mShop.webview.javascript.JavascriptProvider;

import java.util.Map;

/**
 * A web view whose loads, script runs and reads of page state all pass through its
 * {@link ConfigurableWebViewDelegate}, which decides what is allowed. The delegate also gives the
 * view its clients, settings and progress bar.
 */
public class ConfigurableWebView extends WebView implements TitleOwner {

    public interface Dependencies {
        JavascriptProvider javascriptProvider();

        DcmMetricsProvider dcmMetricsProvider();

        WeblabService weblabService();
    }

    private final ConfigurableWebViewDelegate delegate;
    private final Dependencies dependencies;
    /**
     * One accessor per view. Its constructor is private, so only this view can create it, and the
     * delegate gets it as an argument on each forwarded call.
     */
    private final WebViewAccessor accessor = new WebViewAccessor();
    /**
     * Set and read back by callers only; nothing in this class acts on it.
     */
    private boolean shouldDelete;
    /**
     * Null until setTitleAndDisplay is called, so hasTitle reports whether a title was ever set (a
     * null title counts as none). This field is separate from getTitle, which asks the delegate
     * for the page's title.
     */
    private String title;

    public ConfigurableWebView(ConfigurableWebViewDelegate delegate, Context context, Dependencies dependencies) {
        super(context);
        this.delegate = delegate;
        this.dependencies = dependencies;
        // The settings object is applied before customizeWebSettings, so the delegate's
        // customization runs after the user agent and cache mode are set and can override them.
        delegate.getWebSettings().applyTo(getSettings());
        delegate.customizeWebSettings(getSettings());
        // isRedirect asks the delegate for its web view client again rather than keeping the one
        // set here, so it reads whatever client the delegate returns at that time.
        setWebViewClient(delegate.getWebViewClient());
        setWebChromeClient(delegate.getWebChromeClient());
        // The progress bar becomes a child view of the web view itself.
        addView(delegate.createProgressBar(context));
    }

    /**
     * Package-private, so the chrome client in this package can build its file chooser delegate
     * from the view's delegate.
     */
    ConfigurableWebViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    public void loadUrl(String url) {
        // Each override passes the call and this view's accessor to the delegate; the platform
        // load happens only if the delegate calls back through the accessor.
        delegate.loadUrl(url, accessor);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        delegate.loadUrl(url, additionalHttpHeaders, accessor);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        delegate.postUrl(url, postData, accessor);
    }

    @Override
    public String getUrl() {
        // The value returned is the delegate's answer, not necessarily the platform's own.
        return delegate.getUrl(accessor);
    }

    @Override
    public String getOriginalUrl() {
        return delegate.getOriginalUrl(accessor);
    }

    @Override
    public String getTitle() {
        return delegate.getTitle(accessor);
    }

    @Override
    public SslCertificate getCertificate() {
        return delegate.getCertificate(accessor);
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        return delegate.copyBackForwardList(accessor);
    }

    /**
     * The real history, whatever the delegate lets callers read; for the view's own clients.
     */
    public WebBackForwardList safeCopyBackForwardList() {
        return super.copyBackForwardList();
    }

    @Override
    public WebBackForwardList saveState(Bundle outState) {
        return delegate.saveState(outState, accessor);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        delegate.addJavascriptInterface(object, name, accessor);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        delegate.evaluateJavascript(script, resultCallback, accessor);
    }

    /**
     * Not an override: the delegate receives the JavascriptContent with its id rather than a bare
     * script string.
     */
    public void evaluateJavascript(JavascriptContent content, ValueCallback<String> resultCallback) {
        delegate.evaluateJavascript(content, resultCallback, accessor);
    }

    @Override
    public void saveWebArchive(String filename) {
        delegate.saveWebArchive(filename, accessor);
    }

    @Override
    public void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
        delegate.saveWebArchive(basename, autoname, callback, accessor);
    }

    /**
     * Whether the last navigation was a redirect.
     */
    public boolean isRedirect() {
        return delegate.getWebViewClient().isRedirect();
    }

    public boolean shouldDelete() {
        return shouldDelete;
    }

    /**
     * Marks a view whose fragment is to be removed once the view is created.
     */
    public void setShouldDelete(boolean shouldDelete) {
        this.shouldDelete = shouldDelete;
    }

    /**
     * Stops the page and detaches the clients, before the view is destroyed.
     */
    public void clearWebView() {
        // Loading is stopped first, then plain clients replace the delegate's, so the blank load's
        // callbacks go to those plain clients. super.loadUrl loads about:blank directly, without
        // the delegate deciding on it.
        stopLoading();
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient());
        super.loadUrl("about:blank");
    }

    public boolean hasTitle() {
        return title != null;
    }

    /**
     * Keeps the page's title and shows it as the title of the hosting screen.
     */
    @Override
    public void setTitleAndDisplay(String title) {
        this.title = title;
        // Only an Activity context has a screen title to set; for any other context the title is
        // stored but not shown.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setTitle(title);
        }
    }

    /**
     * Reaches the web view itself, past the delegate; the delegate calls through it what it allows.
     */
    public final class WebViewAccessor {
        private WebViewAccessor() {
        }

        public void loadUrl(String url) {
            // Each accessor method calls the platform implementation through
            // ConfigurableWebView.super, because calling this view's own methods would hand the
            // call back to the delegate.
            ConfigurableWebView.super.loadUrl(url);
        }

        public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
            // A null header map falls back to the one-argument load instead of passing null on to
            // the platform.
            if (additionalHttpHeaders == null) {
                ConfigurableWebView.super.loadUrl(url);
            } else {
                ConfigurableWebView.super.loadUrl(url, additionalHttpHeaders);
            }
        }

        public void postUrl(String url, byte[] postData) {
            ConfigurableWebView.super.postUrl(url, postData);
        }

        public String getUrl() {
            return ConfigurableWebView.super.getUrl();
        }

        public String getOriginalUrl() {
            return ConfigurableWebView.super.getOriginalUrl();
        }

        public String getTitle() {
            return ConfigurableWebView.super.getTitle();
        }

        public SslCertificate getCertificate() {
            return ConfigurableWebView.super.getCertificate();
        }

        public WebBackForwardList copyBackForwardList() {
            return ConfigurableWebView.super.copyBackForwardList();
        }

        public WebBackForwardList saveState(Bundle outState) {
            return ConfigurableWebView.super.saveState(outState);
        }

        public void addJavascriptInterface(Object object, String name) {
            ConfigurableWebView.super.addJavascriptInterface(object, name);
        }

        public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
            ConfigurableWebView.super.evaluateJavascript(script, resultCallback);
        }

        public void saveWebArchive(String filename) {
            ConfigurableWebView.super.saveWebArchive(filename);
        }

        public void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
            ConfigurableWebView.super.saveWebArchive(basename, autoname, callback);
        }
    }
}
