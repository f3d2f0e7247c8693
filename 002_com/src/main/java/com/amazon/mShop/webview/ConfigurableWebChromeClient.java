package com.amazon.mShop.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of a configurable web view: answers the page's file inputs through a
 * {@link ConfigurableWebFileChooserDelegate}, within what the view's delegate allows.
 */
public class ConfigurableWebChromeClient extends WebChromeClient {

    public interface Dependencies extends ConfigurableWebFileChooserDelegate.Dependencies {
    }

    private final Dependencies dependencies;
    private ConfigurableWebFileChooserDelegate fileChooserDelegate;

    public ConfigurableWebChromeClient(Dependencies dependencies) {
        this.dependencies = dependencies;
    }

    /**
     * Only a configurable web view's file inputs are answered here; any other is left to the web
     * view.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        if (!(webView instanceof ConfigurableWebView)) {
            return false;
        }
        fileChooserDelegate = new ConfigurableWebFileChooserDelegate(((ConfigurableWebView) webView).getDelegate(),
                filePathCallback, fileChooserParams, dependencies);
        return fileChooserDelegate.onShowFileChooser();
    }

    /**
     * The delegate of the last file input, or null when there was none.
     */
    public ConfigurableWebFileChooserDelegate getFileChooserDelegate() {
        return fileChooserDelegate;
    }
}
