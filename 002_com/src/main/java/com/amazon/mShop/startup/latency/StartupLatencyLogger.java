package com.amazon.mShop.startup.latency;

import android.os.SystemClock;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.amazon.mShop.latency.ClockProvider;
import com.amazon.mShop.latency.LatencyEventLogger;
import com.amazon.mShop.startup.AppStartupListener;

/**
 * The app's one logger of startup latency. Its events run on the time since boot; when the app is
 * ready for user interaction they are reported once through a {@link StartupLatencyReporter}.
 */
public class StartupLatencyLogger extends LatencyEventLogger
        implements com.amazon.mShop.latency.StartupLatencyLogger, StartupLatencyLoggerExtend {

    private static final StartupLatencyLogger INSTANCE = new StartupLatencyLogger();

    private String mDisplayedFeature;
    private String mPage;
    private String mUserAgent;
    private String mRequestId;

    StartupLatencyLogger() {
        super(new ClockProvider() {
            @Override
            public long elapsedRealtime() {
                return SystemClock.elapsedRealtime();
            }
        });
    }

    public static StartupLatencyLogger getInstance() {
        return INSTANCE;
    }

    /**
     * Logs the timeout as a mark, so the report shows when the start gave up waiting.
     */
    @Override
    public void setWasTimeout() {
        mark("AppStart.timeout");
    }

    @Override
    public void setPageLoadValues(WebView webView, String page, String requestId) {
        if (webView != null) {
            mDisplayedFeature = "web";
            mUserAgent = webView.getSettings().getUserAgentString();
        }
        mPage = page;
        mRequestId = requestId;
    }

    /**
     * Reports the logged events and starts over.
     */
    void report() {
        dump(new StartupLatencyReporter(mDisplayedFeature, mPage, mUserAgent, mRequestId));
    }

    /**
     * Reports the startup latency when the app becomes ready for user interaction.
     */
    @Keep
    public static final class AppStartupEventHandler extends AppStartupListener {
        @Override
        public void onReadyForUserInteraction() {
            getInstance().report();
        }
    }
}
