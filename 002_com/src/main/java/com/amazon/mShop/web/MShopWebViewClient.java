package com.amazon.mShop.web;

import android.graphics.Bitmap;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.amazon.mShop.mash.api.MShopMASHService;
import com.amazon.mShop.scope.web.WebViewClientDependency;
import com.amazon.mobile.mash.MASHRewriterDelegate;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.MASHWebViewClient;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.weblab.WebLabUtil;
import com.amazon.platform.extension.web.PageLoadEventDispatcher;
import com.amazon.platform.service.ShopKitProvider;

import org.apache.cordova.CordovaInterface;

/**
 * The shopping app's web view client: it keeps the page's container and the page load listeners told
 * of each load, marks the web view whose request a native handler took over, and shows the errors of
 * its pages.
 */
public class MShopWebViewClient extends MASHWebViewClient {
    /**
     * Weblabs of the app's error handling: the error views in place of the error box, and the
     * error log.
     */
    static final String NEW_ERROR_VIEW_WEBLAB = "MSHOP_ANDROID_APP_ERROR_VIEW";
    static final String APP_ERROR_LOGGING_WEBLAB = "MSHOP_ANDROID_APP_ERROR_LOGGING";

    /** Whether the page that loads last has drawn its content */
    private boolean mPageCommitVisible;

    private final MASHWebView mWebView;
    private final WebViewClientDependency mDependencies;
    private MShopWebViewContainer mWebViewContainer;
    /** Tells the listeners of the page load extension point about this client's pages */
    private final PageLoadEventDispatcher mPageLoadEvents = new PageLoadEventDispatcher();

    public MShopWebViewClient(CordovaInterface cordova, MASHWebView webView) {
        this(cordova, webView, null);
    }

    public MShopWebViewClient(CordovaInterface cordova, MASHWebView webView, WebViewClientDependency dependencies) {
        super(cordova, webView);
        mWebView = webView;
        mDependencies = dependencies;
    }

    /**
     * Whether a failed page shows the app's error views rather than the error box.
     */
    public static boolean toShowNewErrorView() {
        return WebLabUtil.isWeblabEqualToTreatment(NEW_ERROR_VIEW_WEBLAB, "T1");
    }

    /**
     * Whether the errors that pages show are logged.
     */
    public static boolean enableAppErrorLogging() {
        return WebLabUtil.isWeblabEqualToTreatment(APP_ERROR_LOGGING_WEBLAB, "T1");
    }

    public void setWebViewContainer(MShopWebViewContainer webViewContainer) {
        mWebViewContainer = webViewContainer;
    }

    /**
     * The app's URL rewriter, from the services the client was built with, else from ShopKit;
     * null while no web service is registered there.
     */
    @Override
    protected MASHRewriterDelegate getRewriterDelegate() {
        final MShopMASHService mashService = mDependencies != null
                ? mDependencies.mashService() : ShopKitProvider.getServiceOrNull(MShopMASHService.class);
        return mashService == null ? null : mashService.getMASHRewriterDelegate();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        mPageCommitVisible = false;
        if (webView instanceof MShopWebView) {
            ((MShopWebView) webView).setIsRequestIntercepted(false);
        }
        if (mWebViewContainer != null) {
            mWebViewContainer.onPageStarted();
        }
        mPageLoadEvents.fireOnPageStarted(webView, url);
    }

    @Override
    public void onPageCommitVisible(WebView webView, String url) {
        super.onPageCommitVisible(webView, url);
        mPageCommitVisible = true;
    }

    /**
     * Whether the page that loads last has drawn its content.
     */
    public boolean didPageCommitVisible() {
        return mPageCommitVisible;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (mWebViewContainer != null && !isDestroyed(webView)) {
            mWebViewContainer.onPageFinished();
        }
        mPageLoadEvents.fireOnPageLoaded(webView, url);
    }

    /**
     * A native handler took the request over, so the page stays as it was.
     */
    @Override
    protected void onUrlIntercepted(NavigationRequest navRequest) {
        super.onUrlIntercepted(navRequest);
        if (mWebView instanceof MShopWebView) {
            ((MShopWebView) mWebView).setIsRequestIntercepted(true);
        }
    }

    /**
     * Loads the page again; with clearHistory, the pages before it leave the history once it
     * loads.
     */
    public void refresh(boolean clearHistory) {
        final String url = mWebView.getUrl();
        if (url == null) {
            return;
        }
        if (clearHistory) {
            mWebView.loadUrl(url, true);
        } else {
            mWebView.reload();
        }
    }

    /**
     * The page that led to the web view's page: the one before it in the history, or with
     * fromHistory false the page itself. Null when there is none.
     */
    public String getReferrerUrlFromWebView(WebView webView, boolean fromHistory) {
        if (webView == null) {
            return null;
        }
        if (!fromHistory) {
            return webView.getUrl();
        }
        final WebBackForwardList history = webView.copyBackForwardList();
        final WebHistoryItem previous = history.getCurrentIndex() > 0
                ? history.getItemAtIndex(history.getCurrentIndex() - 1) : null;
        return previous == null ? null : previous.getUrl();
    }

    /**
     * Shows that the page failed, in place of the page: the web view counts as having received an
     * error, and its container shows the error with its code. An error of a frame inside the page
     * leaves the page as it is.
     */
    public void showErrorPage(String source, String failingUrl, int errorCode, String description,
            boolean isMainFrame, String referrerUrl) {
        logMetric(failingUrl, "showErrorPage", source + ":" + errorCode);
        if (!isMainFrame) {
            return;
        }
        mWebView.setReceivedError(true);
        if (mWebViewContainer != null) {
            mWebViewContainer.showUnrecoverableError(errorCode);
        }
    }

    /**
     * Counts an error of the given kind that the web view's page showed.
     */
    public void reportCSErrorCounterMetric(String errorType, WebView webView) {
        logMetric(webView.getUrl(), "CSError_" + errorType);
    }
}
