package com.amazon.mobile.mash.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.amazon.mobile.mash.metrics.MetricLogger;
import com.amazon.mobile.mash.metrics.MetricLoggerImpl;
import com.amazon.platform.util.Log;

import org.apache.cordova.LOG;

/**
 * Establish a default policy for WebView timer suspension/resumption.
 *
 * These timers are app-wide, so it makes little sense to suspend them per-WebView
 * instance. This policy is idempotent, so it is safe to "establish" it multiple times.
 */
public final class WebViewSuspensionPolicy {
    private static final String TAG = WebViewSuspensionPolicy.class.getSimpleName();
    private static final Object ESTABLISH_LOCK = new Object();

    /**
     * Guarded by ESTABLISH_LOCK. It is set once and never reset, so the callbacks are registered
     * at most once per process.
     */
    private static boolean sInitialized = false;

    private WebViewSuspensionPolicy() {
        // Not used.
    }

    /**
     * Register the ActivityLifecycleCallbacks necessary to be able to pause and resume the
     * timers in any WebView (since they are app-wide timers, we can use any single WebView
     * to control them).
     * @param application Application from which to capture the lifecycle callbacks.
     * @throws IllegalArgumentException if parameter {@param application} is {@code null}.
     */
    @SuppressWarnings("deprecation")
    public static void establish(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("application must not be null");
        }

        synchronized (ESTABLISH_LOCK) {
            // registerActivityLifecycleCallbacks exists only from API 14. The flag is set before
            // registering, so a failed registration is not retried.
            if (!sInitialized && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Log.i(TAG, "Registering timer controller");
                sInitialized = true;
                // The controller stays registered, and so stays reachable from the application,
                // for the life of the process.
                application.registerActivityLifecycleCallbacks(new WebViewTimerController(application));
            }
        }
    }
    /**
     * Lifecycle callbacks that pause and resume webView timers when our application itself is
     * paused or resumed.
     */
    @SuppressLint("NewApi")
    static class WebViewTimerController implements Application.ActivityLifecycleCallbacks {
        /**
         * Held by the controller, but none of the callbacks shown here use it.
         */
        private final MetricLogger metricLogger;
        private final WebViewGetter mWebViewGetter;

        /**
         * Construct a timer controller for the given app-wide WebView.
         * @param webViewGetter Getter for the webView to control.
         * @param metricLogger Metric logger to instrument actions taken.
         */
        /* package */ WebViewTimerController(WebViewGetter webViewGetter,
                final MetricLogger metricLogger) {
            this.metricLogger = metricLogger;
            mWebViewGetter = webViewGetter;
        }

        /**
         * Construct a timer controller that creates a WebView to be the controller.
         * @param applicationContext Context whose application context backs the WebView.
         */
        private WebViewTimerController(Context applicationContext) {
           // The application context is used so the hidden WebView holds no Activity.
           this(new WebViewGetter(applicationContext.getApplicationContext()),
                   new MetricLoggerImpl("MASH." + TAG));
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Do nothing.
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Do nothing.
        }

        /**
         * Timers are app-wide, so one hidden WebView controls them for every activity. When
         * switching activities, the old one pauses before the new one resumes, so timers end up
         * running.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            try {
                // The first call creates the WebView. Lifecycle callbacks run on the main thread,
                // which WebView creation requires.
                mWebViewGetter.get().resumeTimers();
            } catch (RuntimeException e) {
                // A failure is logged instead of crashing the activity. If creation failed, the
                // next callback tries again because the field is still null.
                LOG.e(TAG, "Failed to resume webview timers: " + e);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            try {
                mWebViewGetter.get().pauseTimers();
            } catch (RuntimeException e) {
                LOG.e(TAG, "Failed to pause webview timers: " + e);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Do nothing.
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // Do nothing.
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Do nothing.
        }

        /**
         * Lazily creates a WebView. This is a dependency injection hook.
         */
        /* package */ static class WebViewGetter {
            private final Context mApplicationContext;
            /**
             * Not synchronized. It relies on get() being called only from lifecycle callbacks on
             * the main thread.
             */
            private WebView mWebView;

            /**
             * Construct a WebView getter
             * @param applicationContext Context to use when construction the WebView.
             */
            private WebViewGetter(Context applicationContext) {
                mApplicationContext = applicationContext;
            }

            /**
             * Returns a WebView. The first call to get causes a WebView to be created.
             * Subsequent gets return the pre-created WebView.
             * @return WebView that is the timer controller.
             */
            /* package */ WebView get() {
                if (mWebView == null) {
                    mWebView = new WebView(mApplicationContext);
                }

                return mWebView;
            }
        }
    }
}
