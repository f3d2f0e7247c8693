/*
 * Wraps a web view for the pharmacy feature and blocks anything that would read or keep page
 * state. Calls for the URL, title, certificate, history, saved state or archives are not
 * forwarded. Each one goes through logCallViolation, which reports a "rejected_<name>_" metric
 * under METRIC_GROUP, and then returns an empty value. loadUrl and postUrl pass only non-empty,
 * non-"javascript" URLs through superAccess, and evaluateJavascript runs only allowlisted script
 * ids. Weblab treatments decide whether a demo error is logged at construction, whether the
 * settings builder turns off caching, and how the progress bar is styled.
 */
package com.amazon.mShop.wolfgang;

import android.content.Context;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.webview.ConfigurableWebFragmentGenerator;
import com.amazon.mShop.webview.ConfigurableWebSettings;
import com.amazon.mShop.webview.ConfigurableWebView.WebViewAccessor;
import com.amazon.mShop.webview.ConfigurableWebViewClient;
import com.amazon.mShop.webview.ConfigurableWebViewDelegate;
import com.amazon.mShop.webview.javascript.JavascriptContent;
import com.amazon.mobile.error.log.AppErrorLogHandler;
import com.amazon.platform.extension.weblab.NoSuchWeblabException;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class HIPAAWebViewDelegate extends ConfigurableWebViewDelegate {

    /**
     * Dependencies for this delegate.
     */
    public interface Dependencies
            extends ConfigurableWebViewDelegate.Dependencies,
            HIPAAWebViewClient.Dependencies,
            ConfigurableWebFragmentGenerator.Dependencies {}

    /**
     * Kept alongside the superclass copy so the client, settings, weblab checks and rejection
     * logging all use the same dependencies.
     */
    private final Dependencies dependencies;

    /**
     * Resolves to "HIPAAWebViewDelegate" and serves as the log tag, the metric group and the
     * prefix of the demo reason phrase.
     */
    protected static final String METRIC_GROUP =
            HIPAAWebViewDelegate.class.getSimpleName();

    /**
     * Construct a new HIPAAWebViewDelegate.
     *
     * @param dependencies The dependencies needed for this delegate
     */
    public HIPAAWebViewDelegate(final Dependencies dependencies) {
        super(dependencies);
        this.dependencies = dependencies;

        // Reads the treatment without triggering, defaulting to "C", and only "T1" logs the demo
        // error.
        if ("T1".equals(dependencies.weblabService()
                .getTreatmentWithoutTrigger("MOBILE_RESILIENCY_WFG_550547", "C"))) {

            // A synthetic 500 main-frame error with an empty URL and no headers; no request is
            // actually made.
            final DemoHttpResponseError demoError =
                    new DemoHttpResponseError.Builder()
                            .withProducerId("mobile-resiliency")
                            .withStatusCode(500)
                            .withReasonPhrase(String.format("%s: Wolfgang feature flag demo", METRIC_GROUP))
                            .withIsMainFrame(true)
                            .withRequestedUrl("")
                            .withMimeType("null")
                            .withHeaders(new HashMap<>())
                            .withClassName(HIPAAWebViewDelegate.class.getSimpleName())
                            .withMethodName("DemoMethod")
                            .build();

            AppErrorLogHandler appErrorLogHandler = dependencies.appErrorLogHandler();
            appErrorLogHandler.set(3);
            appErrorLogHandler.log(demoError, dependencies.contextService().getAppContext());
        }
    }

    @Override
    protected ConfigurableWebViewClient createWebViewClient() {
        // The client gets the same dependencies object, which works because Dependencies extends
        // HIPAAWebViewClient.Dependencies.
        return new HIPAAWebViewClient(dependencies);
    }

    @Override
    public String getUrl(WebViewAccessor superAccess) {
        // Returns "" rather than null, so callers can use the value without a null check;
        // getOriginalUrl and getTitle behave the same way.
        logCallViolation("getUrl");
        return "";
    }

    @Override
    public String getOriginalUrl(WebViewAccessor superAccess) {
        logCallViolation("getOriginalUrl");
        return "";
    }

    @Override
    public String getTitle(WebViewAccessor superAccess) {
        logCallViolation("getTitle");
        return "";
    }

    @Override
    protected void loadUrl(String url, WebViewAccessor superAccess) {
        // Routes through the header overload with null headers so both overloads share one set of
        // checks.
        loadUrl(url, null, superAccess);
    }

    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders, WebViewAccessor superAccess) {
        // A null or empty URL is rejected, since TextUtils.isEmpty covers both. A URL starting
        // with "javascript" in any letter case, after any leading whitespace, is also rejected,
        // so scripts can only run through the evaluateJavascript allowlist.
        if (TextUtils.isEmpty(url)) {
            logCallViolation("loadUrl_empty");
        } else if (url.trim().toLowerCase(Locale.ROOT).startsWith("javascript")) {
            logCallViolation("loadUrl_js");
        } else {
            // Only path that reaches the web view; the headers go through as given, which is null
            // when called from the one-argument overload.
            superAccess.loadUrl(url, additionalHttpHeaders);
        }
    }

    @Override
    protected void postUrl(String url, byte[] postData, WebViewAccessor superAccess) {
        // Rejects empty URLs and URLs whose lower-cased form starts with "javascript"; otherwise
        // posts postData unchanged.
        if (TextUtils.isEmpty(url)) {
            logCallViolation("postUrl_empty");
        } else if (url.toLowerCase(Locale.ROOT).startsWith("javascript")) {
            logCallViolation("postUrl_js");
        } else {
            superAccess.postUrl(url, postData);
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name, WebViewAccessor superAccess) {
        super.addJavascriptInterface(object, name, superAccess);
    }

    @Override
    protected void evaluateJavascript(JavascriptContent content, ValueCallback<String> resultCallback, WebViewAccessor superAccess) {
        // An id such as "WolfgangWebviewTitle" runs its script, while any other id logs an
        // "evaluateJavascript" rejection and resultCallback is not called here.
        if (allowedScriptIds().contains(content.id())) {
            superAccess.evaluateJavascript(content.script(), resultCallback);
        } else {
            logCallViolation("evaluateJavascript");
        }
    }

    @Override
    protected Set<String> allowedScriptIds() {
        // Builds a new three-element HashSet on every call, so callers may modify the result.
        return Stream
                .of("ConfigurableWebviewBridge", "WolfgangWebviewTitle", "PharmacyJSBridge")
                .collect(Collectors.toCollection(HashSet::new));
    }

    @Override
    public SslCertificate getCertificate(WebViewAccessor superAccess) {
        // Callers must handle a null certificate.
        logCallViolation("getCertificate");
        return null;
    }

    /**
     * Shared stateless history with size 0, current index -1 and a null current item; every
     * getItemAtIndex throws, and clone returns the same instance because there is nothing to copy.
     */
    private static final WebBackForwardList EMPTY_WEB_BACK_FORWARD_LIST = new WebBackForwardList() {
        @Override
        public WebHistoryItem getItemAtIndex(int index) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        protected WebBackForwardList clone() {
            return this;
        }

        @Override
        public int getCurrentIndex() {
            return -1;
        }

        @Override
        public WebHistoryItem getCurrentItem() {
            return null;
        }

        @Override
        public int getSize() {
            return 0;
        }
    };

    @Override
    public WebBackForwardList copyBackForwardList(WebViewAccessor superAccess) {
        logCallViolation("copyBackForwardList");
        // Returns the shared empty list instead of null, so callers can still call getSize.
        return EMPTY_WEB_BACK_FORWARD_LIST;
    }

    @Override
    public WebBackForwardList saveState(Bundle outState, WebViewAccessor superAccess) {
        // Nothing is written into outState.
        logCallViolation("saveState");
        return null;
    }

    @Override
    public void saveWebArchive(String filename, WebViewAccessor superAccess) {
        logCallViolation("saveWebArchive");
    }

    @Override
    public void saveWebArchive(String filename, boolean autoname, ValueCallback<String> callback, WebViewAccessor superAccess) {
        // Same metric name as the one-argument overload, and the callback is not invoked.
        logCallViolation("saveWebArchive");
    }

    private void logCallViolation(final String name) {
        // For example, "loadUrl_js" becomes "rejected_loadUrl_js_".
        final String metricName = "rejected_" + name + "_";

        // The exception is only created and passed to the instrumentation, not thrown here, so the
        // rejected call returns normally.
        dependencies
                .webviewInstrumentation()
                .handleErrorWithCaller(new RuntimeException("Rejected call on HIPAAWebViewDelegate method"),
                        3,
                        METRIC_GROUP, metricName);
    }

    @Override
    protected ConfigurableWebSettings createWebSettings() {
        final ConfigurableWebSettings.ConfigurableWebSettingsBuilder builder =
                new ConfigurableWebSettings.ConfigurableWebSettingsBuilder(dependencies);

        // With the weblab in T1 the builder is set to LOAD_NO_CACHE; otherwise the builder keeps
        // its default cache mode.
        if (shouldDisableWebViewCache()) {
            builder.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        return builder.build();
    }

    @Override
    protected void customizeWebSettings(WebSettings settings) {
        // A null settings object is left alone.
        if (settings == null) {
            return;
        }

        // The base settings are applied first, so the cache mode set next overrides whatever they
        // chose.
        setDefaultWebSettings(settings);

        // Do not cache webview activity in accordance with HIPAA requirements.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    void setDefaultWebSettings(final WebSettings settings) {
        // Package-private wrapper that reaches the superclass settings logic from the override
        // above.
        super.customizeWebSettings(settings);
    }

    /**
     * Should the control group behavior (caching by default) or treatment group behavior (no cache) be enabled for wolfgang webView
     *
     * @return true if the lab treatment is T1.
     */
    private boolean shouldDisableWebViewCache() {
        // Starts as false, so a missing weblab (NoSuchWeblabException, only logged) leaves caching
        // enabled; the case-insensitive match also accepts "t1".
        boolean isT1 = false;
        final WeblabService weblabService = dependencies.weblabService();
        try {
            isT1 = "T1".equalsIgnoreCase(
                    weblabService.getWeblab("WOLFGANG_MSHOP_ANDROID_431382", "C").getTreatment());
        } catch (NoSuchWeblabException e) {
            Log.e(METRIC_GROUP, "Weblab WOLFGANG_MSHOP_ANDROID_431382 not found: " + e.getMessage());
        }
        return isT1;
    }

    // returns permissions required for Pharmacy app
    @Override
    public PermissionRequest getPermissionRequest(final Context context) {
        return new PermissionRequest("pharmacy", "camera_and_media_permissions", context);
    }

    // returns allowed mimeType for Pharmacy app
    @Override
    public List<String> allowedMimeTypes() {
        // Copies the parent list before appending so the parent's list is not modified; entries
        // already present are not de-duplicated.
        List<String> mimeTypes = new ArrayList<>(super.allowedMimeTypes());
        mimeTypes.add("image/jpg");
        mimeTypes.add("image/jpeg");
        mimeTypes.add("image/png");
        return mimeTypes;
    }

    @Override
    protected View createProgressBar(Context context) {
        WeblabService weblabService = dependencies.weblabService();
        // Unlike the constructor check, this read triggers the weblab, with "C" as the default.
        String treatment = weblabService.getTreatmentWithTrigger("RADXF_ANDROID_PHARMACY_PROGRESSBAR_508254", "C");

        View progressBarView = createDefaultProgressBar(context);
        // Colors are loaded before the treatment is checked, even though "C" does not use them.
        int[] progressBarColors = context.getResources().getIntArray(R.array.PharmacyProgressBarColors);

        if (treatment.equals("C")) {
            return progressBarView;
        } else if (progressBarView instanceof SmoothProgressBar && progressBarColors != null && progressBarColors.length == 2) {
            SmoothProgressBar progressBar = (SmoothProgressBar) progressBarView;
            // The first color is set on its own, then both colors are set as the drawable's color
            // list.
            progressBar.setSmoothProgressDrawableColor(progressBarColors[0]);
            progressBar.setSmoothProgressDrawableColors(progressBarColors);

            if (treatment.equals("T1")) {
                return progressBarView;
            } else if (treatment.equals("T2")) {
                // For "T2" the bar is placed at index 0 (beneath other children) inside an
                // inflated background layout. The client is given that wrapper, and the wrapper is
                // returned; "T1" or an unknown treatment returns the recolored bar alone.
                ViewGroup backgroundViewHolder = (ViewGroup) View.inflate(context, R.layout.progressbar_background, null);
                backgroundViewHolder.addView(progressBarView, 0);
                getWebViewClient().setProgressBar(Optional.of(backgroundViewHolder));
                return backgroundViewHolder;
            } else {
                return progressBarView;
            }
        } else {
            return progressBarView;
        }
    }

    View createDefaultProgressBar(final Context context) {
        // Exposes the superclass bar so createProgressBar can start from it.
        return super.createProgressBar(context);
    }

    @Override
    public String getIdentifier() {
        // Same "pharmacy" name as the permission request above.
        return "pharmacy";
    }
}
