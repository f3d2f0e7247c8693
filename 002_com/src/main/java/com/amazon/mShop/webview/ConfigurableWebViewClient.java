/*
 * Routes WebView navigations through an injected Router, shows native error views when the main
 * frame fails, and counts errors through two channels. One channel is the DCM event and
 * instrumentation counters; the other is the ConfigurableWebViewMetric counters and timers,
 * recorded only while shouldMigrateToMinerva() is true. Navigation state (loadStartTime,
 * loadingUrl, isRedirect) is shared across the WebView callbacks. shouldOverrideUrlLoading and
 * onPageStarted both write the start time, and onPageStarted and onPageFinished pair up on the
 * loading URL. An optional progress bar is shown when a page starts and hidden when it finishes.
 * All services come from the Dependencies object given at construction.
 */
package com.amazon.mShop.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.mShop.router.Router;
import com.amazon.mShop.webview.metrics.ConfigurableWebViewMetric;
import com.amazon.mShop.webview.metrics.WebViewInstrumentation;
import com.amazon.mShop.webview.util.ConfigurableWebViewMetricUtils;
import com.amazon.mobile.error.AppErrorViewHandlerContainer;
import com.amazon.mobile.error.view.AppErrorViewConfiguration;
import com.amazon.mobile.error.view.AppErrorViewConfigurationProducer;
import com.amazon.mobile.error.view.AppErrorViewHandler;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.mobile.mash.util.NetworkUtil;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.util.useraction.UserActionTimeProvider;
import com.amazon.platform.service.ShopKitProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Optional;

public class ConfigurableWebViewClient extends WebViewClient {
    private static final String NAMESPACE = "ConfigurableWebView";

    private final AppErrorViewHandlerContainer appErrorViewHandlerContainer;
    private final WebViewInstrumentation instrumentation;
    /**
     * Set in shouldOverrideUrlLoading only for non-redirect navigations, and again in
     * onPageStarted. A redirect is routed with whatever value the last user navigation or page
     * start left here.
     */
    private long loadStartTime;
    /**
     * Set when a page starts and cleared only when a finish arrives for the same URL. A finish for
     * a different URL leaves it set.
     */
    private String loadingUrl = null;
    /**
     * Holds the redirect flag of the most recent shouldOverrideUrlLoading call, including calls
     * that return early because the URL equals the current history entry.
     */
    private boolean isRedirect;
    private final Dependencies dependency;
    /**
     * Empty until setProgressBar is called. While it is empty, visibility changes do nothing.
     */
    private Optional<View> progressBar;

    /**
     * Extends the instrumentation dependencies, so the same object can build the
     * WebViewInstrumentation and supply dcmMetricsProvider() for DCM events.
     */
    public interface Dependencies extends WebViewInstrumentation.Dependencies {
        Router router();
        WebNavigationEventListener webNavigationEventListener();
        AppErrorViewHandlerContainer appErrorViewHandlerContainer();
    }

    public interface WebNavigationEventListener {
        void doUpdateVisitedHistory(WebView view, String url, boolean isReload);
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    public ConfigurableWebViewClient() {
        // Uses a history listener that ignores every event and resolves all services through
        // ShopKitProvider.
        this(new ShopKitDependencies((WebView view, String url, boolean isReload) -> {}));
    }

    public ConfigurableWebViewClient(Dependencies dependencies) {
        this(new WebViewInstrumentation(dependencies), dependencies);
    }

    /**
     * The error view container is read from the dependencies once, here. Later error pages all use
     * this captured container rather than asking the dependencies again.
     */
    ConfigurableWebViewClient(@NonNull WebViewInstrumentation instrumentation, @NonNull Dependencies dependencies) {
        this.appErrorViewHandlerContainer = dependencies.appErrorViewHandlerContainer();
        this.instrumentation = instrumentation;
        isRedirect = false;
        dependency = dependencies;
        progressBar = Optional.empty();
    }

    /**
     * Builds a URL_INTERCEPTION request tagged INITIAL_LOAD, with the current time, HTTP method
     * and post data attached. A true result means the router took the load.
     */
    protected boolean shouldInterceptLoadRequest(WebView view, String url, String method, byte[] postData) {
        RoutingRequest routingRequest = RoutingRequest.builder(view.getContext(), RoutingRequest.RuleType.URL_INTERCEPTION)
                .withUri(Uri.parse(url))
                .withOriginWebView(view)
                .withNavigationOrigin(new NavigationOrigin(getClass()))
                .withSMASHNavType(NavigationType.INITIAL_LOAD)
                .withNavigationStartTime(getCurrentTime())
                .withMethod(method)
                .withPostData(postData)
                .build();
        return dependency.router().route(routingRequest);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Null when the view is not a ConfigurableWebView or its history has no current item. In
        // that case the equality check below is false and routing proceeds.
        String topURL = getTopUrl(view);
        String resourceURL = request.getUrl().toString();
        isRedirect = request.isRedirect();

        // A request for the URL already at the top of history (for example a reload) is left to
        // the WebView itself, with no routing and no timing.
        if (resourceURL.equals(topURL)) {
            return false;
        }

        final NavigationType navigationType;
        // User navigations restart the clock. Redirects keep the start time of the navigation that
        // led to them, so the timing covers the whole redirect chain.
        if (!isRedirect) {
            loadStartTime = getCurrentTime();
            navigationType = NavigationType.USER_NAV;
        } else {
            navigationType = NavigationType.REDIRECT;
        }

        RoutingRequest routingRequest = RoutingRequest.builder(view.getContext(), RoutingRequest.RuleType.URL_INTERCEPTION)
                .withUri(request.getUrl())
                .withOriginWebView(view)
                .withNavigationOrigin(new NavigationOrigin(getClass()))
                .withSMASHNavType(navigationType)
                .withNavigationStartTime(loadStartTime)
                .build();
        // Order matters: the router gets first refusal, then non-parseable schemes go to the
        // system, and only then does the default run. For example, an https link the router
        // declines parses as a URL, so it falls through to super and the WebView loads it.
        if (dependency.router().route(routingRequest)) {
            return true;
        }
        if (handleURLProtocolUnsupportedScheme(view.getContext(), request.getUrl())) {
            return true;
        }

        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Shown before any other work, so the bar is visible for the whole load.
        setProgressBarVisibility(View.VISIBLE);
        loadingUrl = url;
        // Overwrites the value set in shouldOverrideUrlLoading with the time the page actually
        // started.
        loadStartTime = getCurrentTime();
        if (ConfigurableWebViewMetricUtils.shouldMigrateToMinerva()) {
            // Measured from the user action time kept by UserActionTimeProvider, not from
            // loadStartTime.
            ConfigurableWebViewMetricUtils.getInstance().recordTimer(ConfigurableWebViewMetric.PageDidStartRender, (double) System.currentTimeMillis() - UserActionTimeProvider.getUserActionTime());
        }
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        setProgressBarVisibility(View.INVISIBLE);
        super.onPageFinished(view, url);
        // Only a finish for the URL that started clears the marker. A finish reported for some
        // other URL keeps it set.
        if (url.equals(loadingUrl)) {
            loadingUrl = null;
        }
        if (ConfigurableWebViewMetricUtils.shouldMigrateToMinerva()) {
            ConfigurableWebViewMetricUtils.getInstance().recordTimer(ConfigurableWebViewMetric.PageLoadSuccess, (double) System.currentTimeMillis() - UserActionTimeProvider.getUserActionTime());
        }
    }

    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        super.onReceivedError(view, request, error);

        // Each error produces one DCM event carrying exactly one count, either main frame or
        // resource.
        final DcmEvent event = createMetricEvent();
        // Only main-frame failures replace the page, with the no-network retry view. Subresource
        // failures are only counted.
        if (request.isForMainFrame()) {
            displayNativeErrorPage(view);
            event.addCount("load_error_main_frame");
        } else {
            event.addCount("load_error_resource");
        }
        event.record();

        if (ConfigurableWebViewMetricUtils.shouldMigrateToMinerva()) {
            handleOnReceivedError(view, request, error);
        }
    }

    /**
     * Redirect loops map to CS10. Every other error code is split by connectivity: CS2 when a
     * network is connected and CS1 when none is. The _Resource variants are used for non-main
     * frames. For example, a main-frame timeout while offline records PageLoadErrorCS1.
     */
    void handleOnReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        boolean isNetworkAvailable = NetworkUtil.isConnected(view.getContext());
        boolean isMainFrame = request.isForMainFrame();
        int webViewErrorCode = error.getErrorCode();

        if (webViewErrorCode == WebViewClient.ERROR_REDIRECT_LOOP) {
            ConfigurableWebViewMetric metric = isMainFrame ? ConfigurableWebViewMetric.PageLoadErrorCS10 : ConfigurableWebViewMetric.PageLoadErrorCS10_Resource;
            ConfigurableWebViewMetricUtils.getInstance().recordCounter(metric);
        } else {
            ConfigurableWebViewMetric metric = isNetworkAvailable ?
                    (isMainFrame ? ConfigurableWebViewMetric.PageLoadErrorCS2 : ConfigurableWebViewMetric.PageLoadErrorCS2_Resource) :
                    (isMainFrame ? ConfigurableWebViewMetric.PageLoadErrorCS1 : ConfigurableWebViewMetric.PageLoadErrorCS1_Resource);
            ConfigurableWebViewMetricUtils.getInstance().recordCounter(metric);
        }
    }

    @Override
    public void onReceivedHttpError(final WebView view,
                                    final WebResourceRequest request,
                                    final WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);

        // The status code as text, for example 404 becomes "404". It feeds both the error view and
        // the count key "error_http_404".
        final String httpErrorCode = String.valueOf(errorResponse.getStatusCode());
        if (request.isForMainFrame()) {
            // Only a main-frame HTTP error shows the something-went-wrong retry view. Subresource
            // errors are counted but not shown.
            displayNativeErrorPageWithStatusCode(view, httpErrorCode);
        }

        ConfigurableWebViewClient.this.instrumentation.logCount(NAMESPACE, "error_http_all");
        ConfigurableWebViewClient.this.instrumentation.logCount(NAMESPACE, "error_http_" + httpErrorCode);
        if (ConfigurableWebViewMetricUtils.shouldMigrateToMinerva()) {
            handleOnReceivedHttpError(request);
        }
    }

    void handleOnReceivedHttpError(final WebResourceRequest request) {
        boolean isMainFrame = request.isForMainFrame();
        // Every HTTP status maps to the same metric pair, chosen only by main frame versus
        // resource.
        ConfigurableWebViewMetric metric = isMainFrame ? ConfigurableWebViewMetric.PageLoadErrorCS11 : ConfigurableWebViewMetric.PageLoadErrorCS11_Resource;
        ConfigurableWebViewMetricUtils.getInstance().recordCounter(metric);
    }


    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        // The default WebViewClient handling cancels the request, so the failing load does not
        // continue.
        super.onReceivedSslError(view, handler, error);

        // Every SSL error is counted before checking whether it hit the main page.
        final String ref = String.valueOf(error.getPrimaryError());
        ConfigurableWebViewClient.this.instrumentation.logCount(NAMESPACE, "error_ssl_all");
        if (isSSLErrorOnMainPageURL(view, error)) {
            displayNativeErrorPageWithGoHomeButton(view, ref);
            ConfigurableWebViewClient.this.instrumentation.logCount(NAMESPACE, "error_ssl_" + ref);
            if (ConfigurableWebViewMetricUtils.shouldMigrateToMinerva()) {
                ConfigurableWebViewMetricUtils.getInstance()
                        .recordCounter(ConfigurableWebViewMetric.PageLoadErrorCS3);
            }
        } else {
            ConfigurableWebViewClient.this.instrumentation.logCount(NAMESPACE, "error_ssl_notmain_" + ref);
            if (ConfigurableWebViewMetricUtils.shouldMigrateToMinerva()) {
                ConfigurableWebViewMetricUtils.getInstance()
                        .recordCounter(ConfigurableWebViewMetric.PageLoadErrorCS3_Resource);
            }
        }
    }

    /**
     * Whether the SSL error belongs to the URL currently shown in the view.
     */
    private boolean isSSLErrorOnMainPageURL(WebView view, SslError error) {
        // Compares against view.getUrl(), so a certificate failure on a subresource served from
        // another URL counts as not main.
        return error.getUrl().equals(view.getUrl());
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Always resends the form data, without asking the user.
        resend.sendToTarget();
    }

    @Override
    public void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // Runs the default handling first, then forwards the same arguments to the injected
        // listener.
        dependency.webNavigationEventListener().doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // isShown() is sampled when the callback runs, to record whether the view was on screen at
        // termination.
        instrumentation.logCount(NAMESPACE, view.isShown() ? "terminated_in_foreground" : "terminated_in_background");
        if (detail.didCrash()) {
            instrumentation.logCount(NAMESPACE, "terminated_due_to_crash");
        } else {
            instrumentation.logCount(NAMESPACE, "terminated_by_system");
        }
        if (ConfigurableWebViewMetricUtils.shouldMigrateToMinerva()) {
            ConfigurableWebViewMetricUtils.getInstance().recordCounter(ConfigurableWebViewMetric.OnRenderProcessGone);
        }
        // Returns the default result; the view is not recovered or recreated here.
        return super.onRenderProcessGone(view, detail);
    }

    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        // Counted before super applies the default safe-browsing response.
        if (ConfigurableWebViewMetricUtils.shouldMigrateToMinerva()) {
            ConfigurableWebViewMetricUtils.getInstance().recordCounter(ConfigurableWebViewMetric.OnSafeBrowsingHit);
        }
        super.onSafeBrowsingHit(view, request, threatType, callback);
    }

    /**
     * URIs that java.net.URL cannot parse are handed to the system as a VIEW intent.
     */
    private boolean handleURLProtocolUnsupportedScheme(Context context, final Uri uri) {
        // A null URI is never handled here. Only a MalformedURLException from java.net.URL sends
        // the URI to the system as a VIEW intent.
        if (uri != null) {
            try {
                new URL(uri.toString());
            } catch (MalformedURLException e) {
                try {
                    context.startActivity(createIntent(uri));
                } catch (ActivityNotFoundException ignored) {
                    // No installed app handles this scheme; the navigation is dropped.
                }
                // Returns true even when no activity could take the intent, so the WebView never
                // tries to load the URI itself.
                return true;
            }
        }
        return false;
    }

    /**
     * The three display methods share one pattern: the producer builds a configuration, the
     * container's handler receives it, and the result is shown over the view. Only the chosen
     * configuration differs.
     */
    void displayNativeErrorPage(WebView view) {
        AppErrorViewConfiguration appErrorViewConfiguration = AppErrorViewConfigurationProducer.getInstance().getNoNetworkRetryViewConfig(view.getContext(), view);
        appErrorViewHandlerContainer.getAppErrorViewHandler().onAppErrorReceived(appErrorViewConfiguration).showErrorView(view.getContext(), view);
    }

    void displayNativeErrorPageWithStatusCode(WebView view, String errorCode) {
        AppErrorViewConfiguration appErrorViewConfiguration = AppErrorViewConfigurationProducer.getInstance().getSomethingWentWrongRetryViewConfig(view.getContext(), view, errorCode);
        appErrorViewHandlerContainer.getAppErrorViewHandler().onAppErrorReceived(appErrorViewConfiguration).showErrorView(view.getContext(), view);
    }

    void displayNativeErrorPageWithGoHomeButton(WebView view, String errorCode) {
        AppErrorViewConfiguration appErrorViewConfiguration = AppErrorViewConfigurationProducer.getInstance().getSomethingWentWrongGoHomeViewConfig(view.getContext(), view, errorCode);
        appErrorViewHandlerContainer.getAppErrorViewHandler().onAppErrorReceived(appErrorViewConfiguration).showErrorView(view.getContext(), view);
    }

    /**
     * Each call creates a new event under the ConfigurableWebView namespace from the dependency's
     * metrics provider.
     */
    private DcmEvent createMetricEvent() {
        return dependency.dcmMetricsProvider().createEvent(NAMESPACE);
    }

    private String getTopUrl(final WebView view) {
        WebBackForwardList webBackForwardList = null;
        // A safe copy is only available from ConfigurableWebView. Any other WebView yields no top
        // URL.
        if (view instanceof ConfigurableWebView) {
            webBackForwardList = ((ConfigurableWebView) view).safeCopyBackForwardList();
        }

        String topURL = null;
        if (webBackForwardList != null && webBackForwardList.getCurrentItem() != null) {
            topURL = webBackForwardList.getCurrentItem().getUrl();
        }
        return topURL;
    }

    @VisibleForTesting
    long getCurrentTime() {
        return System.currentTimeMillis();
    }

    @VisibleForTesting
    Intent createIntent(final Uri uri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        return intent;
    }
    /**
     * Reflects only the last call to shouldOverrideUrlLoading, not the page currently shown.
     */
    public boolean isRedirect() {
        return isRedirect;
    }

    /**
     * Replaces the whole Optional. Passing Optional.empty() stops all later show and hide calls.
     */
    public void setProgressBar(final Optional<View> progressBar) {
        this.progressBar = progressBar;
    }

    @VisibleForTesting
    Optional<View> getProgressBar() {
        return this.progressBar;
    }

    @VisibleForTesting
    void setProgressBarVisibility(int visibility) {
        progressBar.ifPresent(pb -> pb.setVisibility(visibility));
    }

    /**
     * Each method looks up its service on every call instead of caching it. The router lambda
     * fetches NavigationService again for each route.
     */
    protected static class ShopKitDependencies implements Dependencies {
        private final WebNavigationEventListener listener;
        public ShopKitDependencies(WebNavigationEventListener listener) {
            this.listener = listener;
        }

        @Override
        public DcmMetricsProvider dcmMetricsProvider() {
            return ShopKitProvider.getService(DcmMetricsProvider.class);
        }

        @Override
        public Router router() {
            return routingRequest -> ShopKitProvider.getService(NavigationService.class).route(routingRequest);
        }

        @Override
        public WebNavigationEventListener webNavigationEventListener() {
            return listener;
        }

        @Override
        public AppErrorViewHandlerContainer appErrorViewHandlerContainer() {
            // The constructor reference makes each getAppErrorViewHandler() call create a new
            // AppErrorViewHandler, so every error page display gets its own handler.
            return AppErrorViewHandler::new;
        }
    }
}
