package com.amazon.mShop.webview.metrics;

import android.util.Log;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Counts the events and errors of web views, as DCM counters of a namespace.
 */
public class WebViewInstrumentation {
    private static final String TAG = WebViewInstrumentation.class.getSimpleName();

    public interface Dependencies {
        DcmMetricsProvider dcmMetricsProvider();
    }

    private final Dependencies dependencies;

    /**
     * Uses the app's DCM metrics provider.
     */
    public WebViewInstrumentation() {
        this(() -> ShopKitProvider.getService(DcmMetricsProvider.class));
    }

    public WebViewInstrumentation(Dependencies dependencies) {
        this.dependencies = dependencies;
    }

    public void logCount(String namespace, String counter) {
        final DcmEvent event = dependencies.dcmMetricsProvider().createEvent(namespace);
        event.addCount(counter);
        event.record();
    }

    /**
     * Logs the error and counts it.
     */
    public void handleError(Throwable error, String namespace, String counter) {
        Log.e(TAG, namespace + ": " + counter, error);
        logCount(namespace, counter);
    }

    public void handleError(String message, String namespace, String counter) {
        Log.e(TAG, namespace + ": " + counter + ": " + message);
        logCount(namespace, counter);
    }

    /**
     * Like handleError, with the counter followed by the name of the method that is the given
     * number of frames up the error's stack, so each rejected call is counted apart.
     */
    public void handleErrorWithCaller(Throwable error, int callerDepth, String namespace, String counterPrefix) {
        final StackTraceElement[] stack = error.getStackTrace();
        final String caller = callerDepth >= 0 && callerDepth < stack.length ? stack[callerDepth].getMethodName() : "unknown";
        handleError(error, namespace, counterPrefix + caller);
    }
}
