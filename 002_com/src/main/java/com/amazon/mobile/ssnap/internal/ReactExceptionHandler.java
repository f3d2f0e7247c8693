/*
 * Turns exceptions raised during React Native module calls into SsnapCoreException, counts them as
 * metrics, and reports them to crash detection without crashing the app. handleException runs a
 * fixed sequence: it wraps and counts the exception, files the crash report, counts JS network
 * failures, then forwards the wrapper to an optional weakly held handler. Every step reads the
 * shared mFeature. The constructor injects mMetricsHelper before any handling can use it. The
 * setters and handleException are synchronized on the instance.
 */
package com.amazon.mobile.ssnap.internal;

import com.amazon.mobile.ssnap.clientstore.featurestore.Feature;
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;
import com.amazon.mobile.ssnap.exceptions.SsnapCoreException;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.JavascriptException;
import com.facebook.react.devsupport.JSException;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

/**
 * Handles exceptions raised during react native module calls
 */
public class ReactExceptionHandler implements NativeModuleCallExceptionHandler {

    /**
     * A match of this text in a JS exception message adds a JS_NETWORK_ERROR count on top of the
     * JavaScript exception count.
     */
    public static final String NETWORK_ERROR_INDICATOR = "Network request failed";

    // Optional handler that also receives each handled exception
    private WeakReference<NativeModuleCallExceptionHandler> mAdditionalHandlerWeakReference;

    /**
     * Null until the first handleException call, then the wrapped form of the latest exception.
     */
    private Exception mLastHandledException;

    /**
     * Attached to every metric event and crash report, and can be replaced at any time through
     * setFeature.
     */
    private Feature mFeature;

    @Inject
    SsnapMetricsHelper mMetricsHelper;

    public ReactExceptionHandler(Feature feature) {
        // Injection must happen here, since createSsnapException and logJSNetworkError both call
        // mMetricsHelper.
        SsnapComponentProvider.create().getComponent().inject(this);
        mFeature = feature;
    }

    /**
     * Sets an additional handler that is passed each handled exception, wrapped as a
     * SsnapCoreException, after it has been logged. Only a weak reference to it is kept.
     */
    public synchronized void setAdditionalHandler(NativeModuleCallExceptionHandler handler) {
        mAdditionalHandlerWeakReference = new WeakReference<NativeModuleCallExceptionHandler>(handler);
    }

    public synchronized void setFeature(Feature feature) {
        mFeature = feature;
    }

    @Override
    public synchronized void handleException(Exception e) {
        // Wrapping also logs the JAVASCRIPT_EXCEPTION or NATIVE_MODULE_EXCEPTION counter.
        mLastHandledException = createSsnapException(e);
        logCrashWithoutCrashingApp(mLastHandledException);
        // Receives the raw exception rather than the wrapper, because its checks look for the
        // React exception classes.
        logJSNetworkError(e);
        // The handler is null if it was never set or has been garbage collected, and forwarding is
        // then skipped.
        NativeModuleCallExceptionHandler handler = (mAdditionalHandlerWeakReference != null) ?
                mAdditionalHandlerWeakReference.get() : null;
        if (handler != null) {
            handler.handleException(mLastHandledException);
        }
    }

    protected void logJSNetworkError(Exception e) {
        // Example: a JSException whose message reads "TypeError: Network request failed" logs
        // JAVASCRIPT_EXCEPTION in createSsnapException and JS_NETWORK_ERROR here.
        if ((e instanceof JavascriptException || e instanceof JSException)
                && e.getMessage().contains(NETWORK_ERROR_INDICATOR)) {
            mMetricsHelper.logCounter(new SsnapMetricEvent.Builder(SsnapMetricName.JS_NETWORK_ERROR)
                    .feature(mFeature)
                    .featureName(mFeature.getFeatureName())
                    .exception(e)
                    .build());
        }
    }

    public Exception getLastHandledException() {
        return mLastHandledException;
    }

    protected void logCrashWithoutCrashingApp(Throwable throwable) {
        // The feature name is present on the RTLA provider only for the duration of this one
        // report.
        SsnapRtlaCrashDetailsProvider.getInstance().setFeatureName(mFeature.getFeatureName());
        // Adds a collector that puts this feature's name and versions into the crash report's
        // extra data.
        MShopCrashDetectionHelper.getInstance().appendCrashDetailsCollector(new SsnapCrashDetailsCollectable(mFeature));
        MShopCrashDetectionHelper.getInstance().caughtException(throwable);

        // Clear the feature name set for this report
        SsnapRtlaCrashDetailsProvider.getInstance().reset();
    }

    SsnapCoreException createSsnapException(Exception e) {
        // Both React JavaScript exception classes count as JAVASCRIPT_EXCEPTION. Anything else,
        // such as an IllegalStateException from a native module, counts as
        // NATIVE_MODULE_EXCEPTION.
        SsnapMetricName metricName = (e instanceof JavascriptException || e instanceof JSException) ?
                SsnapMetricName.JAVASCRIPT_EXCEPTION :
                SsnapMetricName.NATIVE_MODULE_EXCEPTION;
        SsnapCoreException ssnapException = new SsnapCoreException(mFeature, e);
        mMetricsHelper.logCounter(new SsnapMetricEvent.Builder(metricName)
                .feature(mFeature)
                .exception(e)
                .build());
        return ssnapException;
    }
}
