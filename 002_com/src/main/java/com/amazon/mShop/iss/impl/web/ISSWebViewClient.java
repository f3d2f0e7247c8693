/*
 * Forwards page events of the suggestions web view to an ISSWebViewFragmentEventListener.
 * onPageStarted arms a pending flag, and the next resource load whose URL is not the container
 * page reports JavaScript ready and clears the flag. Resource loads from the completion service
 * host report the prefix whose suggestions were shown. Every link navigation is blocked and handed
 * to the listener as a suggestion selection. Errors on the container page replace it with
 * about:blank and may be logged, while HTTP errors on other URLs are logged as JavaScript errors.
 */
package com.amazon.mShop.iss.impl.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;
import com.amazon.mShop.iss.impl.log.UnifiedLogger;
import com.amazon.mShop.iss.impl.web.listeners.ISSWebViewFragmentEventListener;
import com.amazon.mShop.iss.impl.web.model.AutoCompleteNavigationRequest;
import com.amazon.mShop.iss.impl.web.utils.ISSWebViewServiceHelper;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.MASHWebViewClient;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.retailsearch.client.AndroidRetailSearchClient;

import java.util.Objects;
import java.util.Optional;

import javax.inject.Inject;

import org.apache.cordova.CordovaInterface;

/**
 * {@link WebViewClient} manages rendering of current page by facilitating {@link WebView}
 */
public class ISSWebViewClient extends MASHWebViewClient {

    @Inject
    UnifiedLogger logger;
    private final ISSWebViewFragmentEventListener issWebViewFragmentEventListener;

    /**
     * Container page URI, read once at construction from the navigation params; error handling and
     * the ready check compare URLs against it.
     */
    private final Uri mCurrentPage;
    /**
     * Set when a page starts loading, cleared once onJavascriptReady has been sent, so that
     * callback fires at most once per page start.
     */
    private boolean mJavascriptReadyPending;

    /**
     * Host of the secure regional completion service URL; resource hosts are matched against it by
     * substring.
     */
    private final String completionUrlHost;

    public ISSWebViewClient(final CordovaInterface cordova, final MASHWebView mashView, ISSWebViewFragmentEventListener issWebViewFragmentEventListener) {
        super(cordova, mashView);
        this.issWebViewFragmentEventListener = issWebViewFragmentEventListener;
        SearchSuggestionsComponentProvider.get().getComponent().inject(this);
        completionUrlHost = Uri.parse(AndroidRetailSearchClient.getClient().getRealm().getSecureRegionalCompletionServiceUrl()).getHost();
        mCurrentPage = ISSWebViewServiceHelper.getNavigationParams().getTargetUri();
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        if(!isDestroyed(view)) {
            // The render callback is skipped once the view is destroyed.
            issWebViewFragmentEventListener.onPageRendered();
        }
    }

    @Override
    public void onPageStarted(final WebView webView, final String url, final Bitmap favicon) {
        // The listener hears of the start before super runs and even for a destroyed view; only
        // arming the flag depends on the view.
        issWebViewFragmentEventListener.onPageStarted();
        super.onPageStarted(webView, url, favicon);
        if(!isDestroyed(webView)) {
            mJavascriptReadyPending = true;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from navigating itself; the listener gets the parsed
        // URL, USER_NAV and the current time instead.
        issWebViewFragmentEventListener.onSuggestionSelection(new AutoCompleteNavigationRequest(Uri.parse(url), NavigationType.USER_NAV, System.currentTimeMillis(), (MASHWebView) view));
        return true;
    }

    @Override
    public void onLoadResource(final WebView view, final String url) {
        // A null URL is parsed as empty, which has no host and so is never a completion response.
        Uri requestUri = Uri.parse(Optional.ofNullable(url).orElse(""));
        if(isCompetionResponse(requestUri)) {
            issWebViewFragmentEventListener.onPrefixSuggestionsShown(getUrlPrefix(requestUri));
        }

        // A load of the container page itself does not count as JavaScript being ready.
        if (mJavascriptReadyPending && !Objects.equals(mCurrentPage, Uri.parse(url))) {
            issWebViewFragmentEventListener.onJavascriptReady();
            mJavascriptReadyPending = false;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
        // Delegates unchanged to the MASH client.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
        // Only a failure of the container page is replaced with about:blank, and logged unless it
        // can be ignored. Errors for other URLs go straight to super.
        if (failingUrl.equals(mCurrentPage.toString())) {
            // Host lookup failures still blank the page but are not logged.
            if (!canIgnoreContainerError(errorCode)) {
                logger.webViewContainerError(errorCode);
            }
            loadBlankPage(view);
        }
        // super runs for every error, whether or not it was on the container page.
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpError(final WebView view, final WebResourceRequest request, final WebResourceResponse response) {
        int httpstatus = response.getStatusCode();
        // A null request URL is read as empty, so it is not the container page and falls to
        // javascriptError.
        if (Optional.ofNullable(request.getUrl()).orElse(Uri.parse("")).toString().equals(mCurrentPage.toString())) {
            // For example, 404 and 503 on the container page are logged, 302 is not, yet the page
            // is blanked in every case.
            if (shouldLogError(httpstatus)) {
                logger.pageRequestError(httpstatus);
            }
            loadBlankPage(view);
        } else {
            // Errors on any other URL are logged whatever their status, with no range filter.
            logger.javascriptError(httpstatus);
        }
    }

    private boolean isCompetionResponse(Uri requestUri) {
        // A substring match, so any host that contains the completion host, such as a subdomain of
        // it, also counts.
        return Optional.ofNullable(requestUri.getHost()).orElse("").contains(this.completionUrlHost);
    }

    private String getUrlPrefix(Uri requestUri) {
        // Value of the prefix query parameter, or "" when it is absent.
        return Optional.ofNullable(requestUri.getQueryParameter("prefix")).orElse("");
    }

    /**
     * Load blank page for onError
     * @param view android webview
     */
    private void loadBlankPage(WebView view) {
        view.loadUrl("about:blank");
    }

    /**
     * Returns the errors that can be ignore in containerError - currently only the host lookup error.
     * @param errorCode error code for the page
     * @return true if the error can be ignored
     */
    private boolean canIgnoreContainerError(int errorCode) {
        return errorCode == WebViewClient.ERROR_HOST_LOOKUP;
    }

    /**
     * 4XX and 5XX statuses are logged: 400 <= httpStatus < 600
     * @param httpStatus status to log
     * @return true if the httpStatus should be logged (4XX or 5XX)
     */
    private boolean shouldLogError(int httpStatus) {
        return 400 <= httpStatus && httpStatus < 600;
    }
}
