package com.amazon.mShop.error;

import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.web.MShopWebViewClient;
import com.amazon.mShop.web.MShopWebViewContainer;
import com.amazon.platform.util.Log;

/**
 * This is a JavaScript interface to call in case if there is a need to trigger native error UI from webapp.
 */
public class AppErrorWebAppInterface {
    /**
     * The name under which this object is exposed to page JavaScript. APP_ERROR_METHOD_NAME is
     * passed to showErrorPage as the error source.
     */
    public static final String JAVASCRIPT_INTERFACE_NAME = "appErrorWebAppInterface";
    public static final String APP_ERROR_METHOD_NAME = JAVASCRIPT_INTERFACE_NAME + ".showError";
    private static final String TAG = "AppErrorWebAppInterface";
    private static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;

    public static final String CS2_ERROR = "cs2";

    private final MShopWebViewClient mWebViewClient;
    private final MShopWebViewContainer mContainer;

    // Minerva error metrics
    public static final String MN_ERROR_PAGE_TRIGGERED = "errorPageTriggered";
    public static final String MN_INVALID_ARGS = "invalidArgs";
    public static final String MN_INVALID_ERROR_CODE = "invalidErrorCode";
    public static final String MN_EVALUATE_JS_DURATION = "evaluateJavascriptDuration";
    public static final String MN_MAIN_FRAME_VALIDATION_FAILED = "mainFrameValidationFailed";
    public static final String MN_PRE_EXISTING_ERROR_VIEW = "preExistingErrorView";
    public static final String MN_ERR_LOGGING_CS_METRICS = "errLoggingCSMetrics";

    public AppErrorWebAppInterface(MShopWebViewClient webViewClient, MShopWebViewContainer container) {
        mWebViewClient = webViewClient;
        mContainer = container;
    }

    /**
     * Called from page JavaScript. failingUrl, errorCode and errorDescription must be non-empty
     * and errorCode must parse as an int; otherwise only a metric is recorded. referrerUrl may be
     * empty.
     */
    @JavascriptInterface
    public void showError(final String failingUrl, final String errorCode, final String errorDescription, String referrerUrl) {
        // Metrics are created before validation so that invalid arguments can be recorded as well.
        final MinervaWrapperMetricEvent metricEvent =
                AppErrorWebAppInterfaceMetrics.createMetricEvent(failingUrl, errorCode, errorDescription);
        // Built from the raw arguments before validation, so null values appear as "null" in
        // metric names.
        final String dcmPrefix =
                AppErrorWebAppInterfaceMetrics.getDcmMetricPrefix(failingUrl, errorCode, errorDescription);

        if (TextUtils.isEmpty(failingUrl) || TextUtils.isEmpty(errorCode) || TextUtils.isEmpty(errorDescription)) {
            AppErrorWebAppInterfaceMetrics.addCountAndRecord(metricEvent, dcmPrefix, MN_INVALID_ARGS, 1L);
            return;
        }

        final int error;
        try {
            // parseInt accepts a sign, e.g. "-2" becomes -2, but rejects surrounding spaces such
            // as "404 ".
            error = Integer.parseInt(errorCode);
        } catch (NumberFormatException ex) {
            AppErrorWebAppInterfaceMetrics.addCountAndRecord(metricEvent, dcmPrefix, MN_INVALID_ERROR_CODE, 1L);
            return;
        }

        // @JavascriptInterface methods are called on a background thread, but the WebView
        // has to be accessed on the main thread
        final long start = SystemClock.elapsedRealtime();
        Platform.Factory.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The script's result arrives as a JSON string. Only "true" in any letter case
                // passes Boolean.parseBoolean; "null", "undefined" or any other value fails
                // validation.
                WebView webView = mContainer.getWebView();
                // Check if we are currently on the Main Frame
                webView.evaluateJavascript("(function() { return window." +
                    JAVASCRIPT_INTERFACE_NAME + ".called; })();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // Measured from before posting to the UI thread, so it includes the wait
                        // for the main thread as well as script evaluation.
                        long evaluateJavascriptDuration = SystemClock.elapsedRealtime() - start;
                        AppErrorWebAppInterfaceMetrics.addCountAndRecord(
                                metricEvent, dcmPrefix, MN_EVALUATE_JS_DURATION, evaluateJavascriptDuration);
                        // Validate this was called from webapp main frame and
                        // not ajax request or error from third party resource.
                        boolean mainFrameFromWebapp = Boolean.parseBoolean(value);
                        if (mainFrameFromWebapp) {
                            // Display Error Page on the screen
                            showError(
                                    failingUrl, errorCode, errorDescription, referrerUrl,
                                    metricEvent, dcmPrefix, error);
                        } else {
                            AppErrorWebAppInterfaceMetrics.addCountAndRecord(
                                    metricEvent, dcmPrefix, MN_MAIN_FRAME_VALIDATION_FAILED, 1L);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread inside the evaluateJavascript callback.
     */
    private void showError(String failingUrl, String errorCode, String errorDescription, String referrerUrl,
            MinervaWrapperMetricEvent metricEvent, String dcmPrefix, int error) {
        // During the time evaluateJavascript executes,
        // if Error Box was already shown ignore this call
        if (mContainer.isDisplayingErrorView()) {
            if (DEBUG) {
                Log.d(TAG, "Error Box is already shown when JS Interface invoked for url: " + failingUrl
                    + " error code: " + errorCode + " error description: "
                    + errorDescription + " referrerUrl: " + referrerUrl);
            }
            AppErrorWebAppInterfaceMetrics.addCountAndRecord(
                    metricEvent, dcmPrefix, MN_PRE_EXISTING_ERROR_VIEW, 1L);
            return;
        }

        // Falls back to the WebView's referrer when the page supplied none.
        if (TextUtils.isEmpty(referrerUrl)) {
            referrerUrl = mWebViewClient.getReferrerUrlFromWebView(mContainer.getWebView(), true);
        }

        // Show Error Page on the screen
        mWebViewClient.showErrorPage(
                APP_ERROR_METHOD_NAME, failingUrl, error, errorDescription, true, referrerUrl);

        // Recorded only after showErrorPage returns.
        AppErrorWebAppInterfaceMetrics.addCountAndRecord(metricEvent, dcmPrefix, MN_ERROR_PAGE_TRIGGERED, 1L);

        // Log CSError metrics for cs2
        logCSError(mContainer.getWebView(), metricEvent, dcmPrefix);
    }

    /**
     * A null WebView or client silently skips the CS error counter.
     */
    private void logCSError(WebView webView, MinervaWrapperMetricEvent metricEvent, String dcmPrefix) {
        try {
            if (webView != null && mWebViewClient != null) {
                mWebViewClient.reportCSErrorCounterMetric(CS2_ERROR, webView);
            }
        } catch (Throwable t) {
            // Exception scenario should not break the webview flow
            Log.d(TAG, "Error while logging CSError metrics for " + CS2_ERROR);
            // Catching Throwable also covers Errors. Either way only this counter is recorded.
            AppErrorWebAppInterfaceMetrics.addCountAndRecord(metricEvent, dcmPrefix, MN_ERR_LOGGING_CS_METRICS, 1L);
        }
    }
}
