/*
 * Extends the Cordova WebView client so that page navigation is sorted into types, can be taken
 * over by a delegate, and is reported through metrics. `shouldOverrideUrlLoading` and
 * `shouldInterceptLoadRequest` label each navigation as an initial load, a user navigation or a
 * redirect. They wrap it in a `NavigationRequest`, and the `NavigationDelegate` gets first chance
 * to consume it. If the delegate declines, Cordova decides next, and for user navigations the
 * `NavigationListener` decides last. `onPageStarted` and `onPageFinished` share `mLoadingUrl`: it
 * holds a URL while a load is under way and is null otherwise, and that is how redirects are told
 * apart. The error callbacks mark the `MASHWebView` as failed and send metric events that carry
 * network details.
 */
package com.amazon.mobile.mash;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.amazon.mobile.mash.embeddedbrowser.EmbeddedBrowserWebView;
import com.amazon.mobile.mash.metrics.MetricEvent;
import com.amazon.mobile.mash.metrics.MetricSender;
import com.amazon.mobile.mash.metrics.MetricSenderProvider;
import com.amazon.mobile.mash.metrics.SMASHMetricEnum;
import com.amazon.mobile.mash.metrics.SMASHMetricsUtil;
import com.amazon.mobile.mash.metrics.WebViewError;
import com.amazon.mobile.mash.mshop.MShopRuleConfig;
import com.amazon.mobile.mash.urlrules.GlobPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationDelegate;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.mobile.mash.urlrules.VideoHandler;
import com.amazon.mobile.mash.util.MASHUtil;
import com.amazon.mobile.mash.util.NetworkUtil;
import com.amazon.mobile.mash.weblab.WebLabUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.LOG;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class MASHWebViewClient extends SystemWebViewClient {
    private static final String TAG = MASHWebViewClient.class.getSimpleName();
    /**
     * Built once in the static block from the rules config's detail and checkout glob lists;
     * `shouldJumpStartUri` tests paths against both lists.
     */
    private static final List<GlobPathMatcher> DETAIL_PAGE_GLOB_MATCHERS;
    private static final List<GlobPathMatcher> CHECKOUT_PAGE_GLOB_MATCHERS;
    /**
     * URL passed to the latest `onPageStarted`; `onPageFinished` resets it to null, so a non-null
     * value means a load is still in progress.
     */
    private String mLoadingUrl = null;
    private NavigationDelegate mNavDelegate = NavigationDelegate.NOP;
    /**
     * Stays true until the first `onPageFinished`, so the start and finish latency metrics are
     * recorded for the first real page only.
     */
    protected boolean mIsFirstPageLoad = true;
    private String mCurrentDomain;
    private String mOriginalDomain;
    private NavigationListener mNavListener;
    /**
     * Set by each override or intercept call and copied into the `NavigationRequest` built there.
     */
    private NavigationType mNavType;
    /**
     * Restamped only for user navigations and on go-back, so a redirect keeps the start time of
     * the navigation that led to it.
     */
    private long mNavStartTime;
    private MetricSender mMetricSender;
    /**
     * Updated in `doUpdateVisitedHistory`; it gives the page type for the render-process and
     * safe-browsing counters.
     */
    private String mLastLoadedUrl;
    private boolean mWasPageJumpStarted;
    /**
     * Static, so it is shared by every client instance; `logMetric` sets it once that metric name
     * is sent, and nothing here resets it.
     */
    private static boolean sIsCS11Logged;
    /**
     * Maps a bug id to user-agent substrings that identify affected browser versions; it is filled
     * in the static block.
     */
    private static final SparseArray<Set<String>> CHROMIUM_BUG_USER_AGENTS = new SparseArray();

    /**
     * The engine cast expects the `MASHWebView` to be backed by a `SystemWebViewEngine`; the
     * sender comes from the overridable `getMetricSender`.
     */
    public MASHWebViewClient(CordovaInterface cordova, MASHWebView webView) {
        super((SystemWebViewEngine)webView.getCordovaWebView().getEngine());
        this.createMetricSender(webView.getContext());
    }

    private void createMetricSender(Context context) {
        this.mMetricSender = this.getMetricSender(context);
    }

    protected MetricSender getMetricSender(Context context) {
        return (new MetricSenderProvider()).get(context);
    }

    /**
     * Metadata is attached under the key "Metadata" only when it is non-empty, so null and "" send
     * the bare event.
     */
    protected void logMetric(String url, String metricName, String metadata) {
        MetricEvent metricEvent = this.getMetricEvent(url, metricName);
        if (!TextUtils.isEmpty(metadata)) {
            metricEvent.addMetadata("Metadata", metadata);
        }

        if ("CS11_ERROR_SHOWN_ANDROID".equals(metricName)) {
            sIsCS11Logged = true;
        }

        this.mMetricSender.sendEvent(metricEvent);
    }

    /**
     * An empty or null URL yields an event with no URI; for about:blank the method name is also
     * set, so blank-page events can be told apart.
     */
    protected MetricEvent getMetricEvent(String url, String metricName) {
        MetricEvent metricEvent;
        if (TextUtils.isEmpty(url)) {
            metricEvent = this.mMetricSender.obtainEvent();
        } else {
            metricEvent = this.mMetricSender.obtainEvent(Uri.parse(url));
        }

        if ("about:blank".equals(url)) {
            metricEvent.setMethodName("about:blank");
        }

        metricEvent.setServiceName("MASH.WebView").setMetricValue(metricName);
        return metricEvent;
    }

    protected void sendMetricEvent(MetricEvent event) {
        this.mMetricSender.sendEvent(event);
    }

    protected void logMetric(String url, String metricName) {
        this.logMetric(url, metricName, (String)null);
    }

    /**
     * Package-private entry point that records a load timeout as the `onPageTimeout` metric.
     */
    void logPageTimeout(String url) {
        this.logMetric(url, "onPageTimeout");
    }

    /**
     * Expects every WebView handed to these callbacks to be a `MASHWebView`; any other type throws
     * `ClassCastException` here.
     */
    protected boolean isDestroyed(WebView webView) {
        return ((MASHWebView)webView).isDestroyed();
    }

    public NavigationDelegate getNavigationDelegate() {
        return this.mNavDelegate;
    }

    /**
     * Null is rejected; pass `NavigationDelegate.NOP` to have nothing intercepted.
     */
    public void setNavigationDelegate(NavigationDelegate navigationDelegate) {
        this.mNavDelegate = Objects.requireNonNull(navigationDelegate, "navigationDelegate");
    }

    public void setOriginalDomain(String request) {
        this.mOriginalDomain = request;
    }

    public String getOriginalDomain() {
        return this.mOriginalDomain;
    }

    public void setCurrentDomain(String request) {
        this.mCurrentDomain = request;
    }

    public String getCurrentDomain() {
        return this.mCurrentDomain;
    }

    public void setNavigationListener(NavigationListener navigationListener) {
        this.mNavListener = navigationListener;
    }

    public NavigationListener getNavigationListener() {
        return this.mNavListener;
    }

    /**
     * `javascript` URLs always pass through untouched. Any other URL becomes an `INITIAL_LOAD`
     * request that carries the user request key and encoded body, using whatever `mNavStartTime`
     * was last stamped. True means the delegate consumed it, and `onUrlIntercepted` has then been
     * told.
     */
    protected boolean shouldInterceptLoadRequest(MASHWebView mashWebView, String url, String userRequestKey, byte[] userRequestEncodedMessageBody) {
        if (url != null && url.startsWith("javascript")) {
            return false;
        } else {
            WebLabUtil.getTreatmentWithTrigger("MSHOP_ANDROID_WEBLAB_TEST_547078", "C");
            SMASHMetricsUtil.recordPageLatencyMetrics(this.getPageType(url), SMASHMetricEnum.PageUrlIngress);
            this.mNavType = NavigationType.INITIAL_LOAD;
            NavigationRequest request = new NavigationRequest(Uri.parse(url), this.mNavType, this.mNavStartTime, mashWebView, userRequestKey, userRequestEncodedMessageBody);
            if (this.mNavDelegate.handle(request)) {
                this.onUrlIntercepted(request);
                return true;
            } else {
                return false;
            }
        }
    }

    @TargetApi(23)
    public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
        // SSL failures always mark the view as failed before Cordova handles the error.
        if (webview instanceof MASHWebView) {
            ((MASHWebView)webview).setReceivedError(true);
        }

        super.onReceivedSslError(webview, handler, error);
    }

    @TargetApi(21)
    public void onReceivedHttpError(WebView webview, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Only main-frame HTTP errors mark the view; failing subresources leave the flag alone.
        if (webview instanceof MASHWebView && request.isForMainFrame()) {
            ((MASHWebView)webview).setReceivedError(true);
        }

        super.onReceivedHttpError(webview, request, errorResponse);
    }

    @TargetApi(23)
    public void onReceivedError(WebView webview, WebResourceRequest request, WebResourceError error) {
        // Main-frame errors are routed through the four-argument overload so they get flagged and
        // reported; subframe errors go straight to Cordova with neither.
        if (request.isForMainFrame()) {
            this.onReceivedError(webview, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        } else {
            super.onReceivedError(webview, request, error);
        }

    }

    @TargetApi(26)
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Counted against the page type of the last visited URL; the return value is Cordova's,
        // unchanged.
        if (SMASHMetricsUtil.shouldRecordMinervaMetrics()) {
            SMASHMetricsUtil.recordPageCounterMetrics(this.getPageType(this.mLastLoadedUrl), SMASHMetricEnum.OnRenderProcessGone);
        }

        return super.onRenderProcessGone(view, detail);
    }

    @TargetApi(27)
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        if (SMASHMetricsUtil.shouldRecordMinervaMetrics()) {
            SMASHMetricsUtil.recordPageCounterMetrics(this.getPageType(this.mLastLoadedUrl), SMASHMetricEnum.OnSafeBrowsingHit);
        }

        super.onSafeBrowsingHit(view, request, threatType, callback);
    }

    /**
     * Marks the view as failed, derives the metric value from the error code and current
     * connectivity, then attaches the OS release, the failing URL and a map of description,
     * network info and operator. The map is rendered with `toString`, giving text like
     * `{Description=..., Operator=...}` with no fixed key order.
     */
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        if (webview instanceof MASHWebView) {
            ((MASHWebView)webview).setReceivedError(true);
        }

        boolean isConnected = NetworkUtil.isConnected(webview.getContext());
        WebViewError error = new WebViewError(errorCode, isConnected);
        Map<String, String> extraInformation = new HashMap();
        extraInformation.put("Description", description);
        extraInformation.put("Network info", NetworkUtil.getNetworkInformation(webview.getContext()));
        extraInformation.put("Operator", NetworkUtil.getNetworkOperatorName(webview.getContext()));
        MetricEvent metricEvent = this.getMetricEvent(failingUrl, error.getMetricValue());
        metricEvent.addMetadata("OsVersion", Build.VERSION.RELEASE);
        metricEvent.addMetadata("FailingUrl", failingUrl);
        metricEvent.addMetadata("Error info", extraInformation.toString());
        this.mMetricSender.sendEvent(metricEvent);
        super.onReceivedError(webview, errorCode, description, failingUrl);
    }

    /**
     * Reads the current entry of a copy of the back/forward list; it returns null when there is no
     * history or no current item.
     */
    private String getTopUrl(WebView view) {
        WebBackForwardList history = view.copyBackForwardList();
        return history != null && history.getCurrentItem() != null ? history.getCurrentItem().getUrl() : null;
    }

    /**
     * Cuts the path at the ref marker before matching, then returns true on the first match in the
     * detail list, then in the checkout list.
     */
    private boolean shouldJumpStartUri(Uri uri) {
        String path = MASHUtil.removeEverythingAfterRefMarker(uri.getPath());
        for (GlobPathMatcher matcher : DETAIL_PAGE_GLOB_MATCHERS) {
            if (matcher.matches(path)) {
                return true;
            }
        }

        for (GlobPathMatcher matcher : CHECKOUT_PAGE_GLOB_MATCHERS) {
            if (matcher.matches(path)) {
                return true;
            }
        }

        return false;
    }

    /**
     * No-op by default; it receives an absolute URL for detail or checkout pages.
     */
    protected void jumpstart(String url) {
    }

    /**
     * Null means URLs are used as given.
     */
    protected MASHRewriterDelegate getRewriterDelegate() {
        return null;
    }

    /**
     * The URL may be rewritten first, and everything after that uses the rewritten value. A
     * destroyed view skips all handling and returns false. Otherwise the checks run in a fixed
     * order: same-page reload, rtsp video, delegate, Cordova, and finally the listener.
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        WebLabUtil.getTreatmentWithTrigger("MSHOP_ANDROID_WEBLAB_TEST_547077", "C");
        MASHRewriterDelegate rewriterDelegate = this.getRewriterDelegate();
        if (rewriterDelegate != null) {
            url = rewriterDelegate.rewriteRequestURLForURLInterception(this, url);
        }

        if (!this.isDestroyed(webView)) {
            SMASHMetricsUtil.recordPageLatencyMetrics(this.getPageType(url), SMASHMetricEnum.PageUrlIngress);
            String currentUrl = this.getTopUrl(webView);
            // Navigating to the page already shown reloads it, and returns true so the WebView
            // does not load it again itself.
            if (url.equals(currentUrl)) {
                webView.reload();
                return true;
            }

            // A load already in progress for a URL other than the top one marks this as a
            // redirect. For example, with `mLoadingUrl` at B while A is still on top, the next
            // override is a `REDIRECT` and keeps B's start time. Otherwise it is a fresh user
            // navigation and the clock restarts.
            if (this.mLoadingUrl != null && !this.mLoadingUrl.equals(currentUrl)) {
                this.mNavType = NavigationType.REDIRECT;
            } else {
                this.mNavType = NavigationType.USER_NAV;
                this.mNavStartTime = System.currentTimeMillis();
            }

            LOG.v(TAG, "shouldOverrideUrlLoading realClickTime:" + this.mNavStartTime + " url:" + url);
            Uri uri = Uri.parse(url);
            if (this.shouldJumpStartUri(uri) && (this.mNavType == NavigationType.USER_NAV || this.mNavType == NavigationType.REDIRECT)) {
                // Relative URIs take scheme and authority from the page currently shown
                Uri jumpStartUri = uri;
                if (uri.isRelative()) {
                    Uri hostUri = Uri.parse(webView.getUrl());
                    jumpStartUri = uri.buildUpon().scheme(hostUri.getScheme()).authority(hostUri.getAuthority()).build();
                }

                this.jumpstart(jumpStartUri.toString());
            }

            NavigationRequest request = new NavigationRequest(uri, this.mNavType, this.mNavStartTime, (MASHWebView)webView);
            // rtsp links go to `VideoHandler` first; if it declines, the request continues down
            // the normal chain.
            if ("rtsp".equalsIgnoreCase(request.getUri().getScheme()) && VideoHandler.handle(request)) {
                return true;
            }

            // The delegate is consulted before Cordova, so a consumed request never reaches
            // Cordova's own URL handling.
            if (this.mNavDelegate.handle(request)) {
                this.onUrlIntercepted(request);
                return true;
            }

            if (super.shouldOverrideUrlLoading(webView, url)) {
                return true;
            }

            // Only user navigations reach the listener; redirects and anything Cordova handled
            // never do.
            if (this.mNavType == NavigationType.USER_NAV && this.mNavListener != null) {
                return this.mNavListener.shouldOverrideForwardNavigation(request);
            }
        }

        return false;
    }

    protected void onUrlIntercepted(NavigationRequest navRequest) {
    }

    /**
     * Restamps the start time so latency for back navigation is measured from now; false leaves
     * the back action to the caller.
     */
    public boolean onGoBack(WebView webView) {
        this.mNavStartTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Clears the view's timeout, runs Cordova's handler, then notifies the listener. `mLoadingUrl`
     * is assigned last so the first-versus-redirect test below still sees the previous load's
     * state.
     */
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if (!this.isDestroyed(webView)) {
            if (webView instanceof MASHWebView) {
                ((MASHWebView)webView).clearTimeout();
            }

            super.onPageStarted(webView, url, favicon);
            if (this.mNavListener != null) {
                this.mNavListener.onPageStarted(webView, url);
            }

            if (this.mIsFirstPageLoad && !"about:blank".equals(url)) {
                SMASHMetricsUtil.recordPageLatencyMetrics(this.getPageType(url), SMASHMetricEnum.PageDidStartRender);
                this.logMetric(url, "onPageStarted");
            }

            // Null means no load was in progress, so this is the first page of a navigation; a
            // non-null value means the previous load was replaced, which is counted as a redirect.
            if (this.mLoadingUrl == null) {
                this.onFirstPageStarted(webView, url);
            } else {
                this.logMetric(url, "onRedirectPageStarted");
                this.onRedirectPageStarted(webView, url);
            }

            this.mLoadingUrl = url;
        }

    }

    /**
     * Every metric in this class is keyed by this value; the default is "Unknown" for all URLs.
     */
    public String getPageType(String url) {
        return "Unknown";
    }

    public String getLastLoadedUrl() {
        return this.mLastLoadedUrl;
    }

    public void onFirstPageStarted(WebView view, String url) {
        if (this.mNavListener != null) {
            this.mNavListener.onFirstPageStarted(view, url);
        }

    }

    public void onRedirectPageStarted(WebView view, String url) {
    }

    /**
     * Destruction is checked again after Cordova's handler runs, so nothing below touches a view
     * destroyed meanwhile. Clearing `mLoadingUrl` makes the next `onPageStarted` count as a first
     * page.
     */
    public void onPageFinished(WebView view, String url) {
        if (!this.isDestroyed(view)) {
            super.onPageFinished(view, url);
            if (!this.isDestroyed(view)) {
                if (this.mIsFirstPageLoad && !"about:blank".equals(url)) {
                    SMASHMetricsUtil.recordPageLatencyMetrics(this.getPageType(url), SMASHMetricEnum.PageLoadSuccess);
                    this.logMetric(url, "onPageFinished");
                }

                this.mIsFirstPageLoad = false;
                this.mLoadingUrl = null;
                if (this.mNavListener != null) {
                    this.mNavListener.onPageFinished(view, url);
                }

                // The tag is injected before the jumpstart flag is reset, so it reports this
                // load's state.
                if (view instanceof MASHWebView) {
                    this.addJumpStartTagToCSMLatencyMetrics((MASHWebView)view);
                    ((MASHWebView)view).setWebViewJumpStarted(false);
                }

            }
        }
    }

    /**
     * Forwarded to the listener first; the URL is then kept for the render-process and
     * safe-browsing metrics.
     */
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (this.mNavListener != null) {
            this.mNavListener.doUpdateVisitedHistory(view, url, isReload);
        }

        this.mLastLoadedUrl = url;
    }

    /**
     * Form resubmission is always confirmed without asking, unless the view is destroyed.
     */
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (!this.isDestroyed(view)) {
            resend.sendToTarget();
        }

    }

    /**
     * From API 21, a main-frame POST to a URL that `MASHUtil` does not allow, in a view that is
     * not the embedded browser, gets a short HTML body instead of reaching the network. Every
     * other request goes to Cordova's string-URL overload. Below API 21, the request overload is
     * used.
     */
    @TargetApi(21)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return connectionManagementEnabled() ? (request.isForMainFrame() && "POST".equalsIgnoreCase(request.getMethod()) && !MASHUtil.isUrlAllowed(request.getUrl()) && !(view instanceof EmbeddedBrowserWebView) ? new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream("Unsupported 3P Request".getBytes(StandardCharsets.UTF_8))) : super.shouldInterceptRequest(view, request.getUrl().toString())) : super.shouldInterceptRequest(view, request);
    }

    public boolean wasPageJumpStarted() {
        return this.mWasPageJumpStarted;
    }

    /**
     * True from API 21 up.
     */
    private static boolean connectionManagementEnabled() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /**
     * True when the user agent contains any substring registered for `bugId`, e.g. a user agent
     * with "Chrome/54.0" for 664177. A null user agent or an unregistered id gives false.
     */
    private static boolean doesChromVersionHaveKnownBug(String userAgent, int bugId) {
        Set<String> knownBugUserAgents = (Set)CHROMIUM_BUG_USER_AGENTS.get(bugId);
        if (userAgent != null && knownBugUserAgents != null) {
            for (String agent : knownBugUserAgents) {
                if (userAgent.contains(agent)) {
                    return true;
                }
            }
        }

        return false;
    }

    protected boolean isNavigationServiceEnabled() {
        return false;
    }

    /**
     * Does nothing unless `isNavigationServiceEnabled` is overridden to return true. The script
     * tags the page with `msf_js_true` or `msf_js_false`, and only when `window.ue.tag` exists.
     */
    void addJumpStartTagToCSMLatencyMetrics(MASHWebView webView) {
        if (this.isNavigationServiceEnabled() && webView != null) {
            webView.loadUrl("javascript: if (window.ue && window.ue.tag) {window.ue.tag('msf_js_" + webView.isWebViewJumpStarted() + "');  }");
        }
    }

    /**
     * Certificate retries apply only when the view's original user agent matches a version
     * registered under 664177.
     */
    protected boolean shouldRetryFailedCertificates(MASHWebView webView) {
        return doesChromVersionHaveKnownBug(webView.getOriginalUserAgent(), 664177);
    }

    static {
        // Runs at class load and expects both the detail and checkout entries to be lists of glob
        // strings; each one is compiled into a matcher.
        Map rulesConfig = (Map) MShopRuleConfig.getRulesConfig();
        DETAIL_PAGE_GLOB_MATCHERS = ((List<String>) rulesConfig.get(MShopRuleConfig.UrlDestination.DETAIL)).stream().map((s) -> {
            return new GlobPathMatcher(s);
        }).collect(Collectors.toList());
        CHECKOUT_PAGE_GLOB_MATCHERS = ((List<String>) rulesConfig.get(MShopRuleConfig.UrlDestination.CHECKOUT)).stream().map((s) -> {
            return new GlobPathMatcher(s);
        }).collect(Collectors.toList());
        CHROMIUM_BUG_USER_AGENTS.append(664177, new HashSet(Arrays.asList("Chrome/53.", "Chrome/54.")));
    }

    /**
     * Receives page lifecycle callbacks forwarded by the client; `shouldOverrideForwardNavigation`
     * decides user navigations that neither the delegate nor Cordova took.
     */
    public interface NavigationListener {
        void onPageStarted(WebView view, String url);

        void doUpdateVisitedHistory(WebView view, String url, boolean isReload);

        void onPageFinished(WebView view, String url);

        void onFirstPageStarted(WebView view, String url);

        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        boolean shouldOverrideForwardNavigation(NavigationRequest request);
    }
}
