/*
 * Records nested latency events for a native screen transition and prints them once the page that
 * follows reports its navigation start. One shared instance does all the work, and only when the
 * debug flag is set. Between startLogging and endLogging it accepts events; outside that window
 * start returns the no-op event and marks are dropped. Started events go on a per-thread stack
 * whose depth becomes each new event's level, and each event pops itself through onEventEnds. A
 * JavaScript bridge added to a web view records navigationStart and then calls endLogging, which
 * hands the collected events to a reporter; the page-load listener's injected script is what calls
 * that bridge.
 */
package com.amazon.mShop.ntl;

import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.latency.ClockProvider;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.LatencyEvent;
import com.amazon.mShop.latency.LatencyEventLogger;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.platform.extension.web.NoOpPageLoadListener;
import com.amazon.platform.extension.web.PageLoadEvent;
import com.amazon.platform.ntl.NativeTransitionLatencyLoggerAPI;

import java.util.Deque;
import java.util.LinkedList;

/**
 * Tool class to help keep track of latency.
 * This is NOT thread safe, use it with caution!
 */
public class NativeTransitionLatencyLogger extends LatencyEventLogger
        implements NativeTransitionLatencyLoggerAPI, EventLogger.EventListener {

    private static final String TAG = "NativeTransitionLatencyLogger";
    /**
     * Read once per instance; when false, every public entry point except onEventEnds does
     * nothing.
     */
    private boolean isDebug = DebugSettings.DEBUG_ENABLED;
    /**
     * Shared across threads, unlike the event stack; startLogging sets it and endLogging clears
     * it.
     */
    private boolean mStarted;
    /**
     * Absolute start time of the transition, passed to the reporter so event times print relative
     * to it; reset to 0 after each report.
     */
    private long mNativeTransitionStartTime = 0;

    private static NativeTransitionLatencyLogger INSTANCE = new NativeTransitionLatencyLogger(
            new NativeTransitionLatencyClock());

    /**
     * Open events of the calling thread, innermost on top; its size when an event is started or
     * marked becomes that event's level, e.g. starting a second event while one is still open
     * gives level 1.
     */
    private final ThreadLocal<Deque<LatencyEvent>> mEventStack =
            new ThreadLocal<Deque<LatencyEvent>>() {
        @Override
        protected Deque<LatencyEvent> initialValue() {
            return new LinkedList<>();
        }
    };

    static final class NativeTransitionLatencyClock implements ClockProvider {
        @Override
        public long elapsedRealtime() {
            // Wall-clock milliseconds rather than uptime, so native event times share the
            // epoch-millisecond base of the page's performance.timing.navigationStart.
            return System.currentTimeMillis();
        }
    }

    protected NativeTransitionLatencyLogger(NativeTransitionLatencyClock clock) {
        super(clock);
    }

    public static NativeTransitionLatencyLogger getInstance() {
        return INSTANCE;
    }

    @Override
    public void startLogging(long startTime) {
        if (isDebug) {
            // Must be set before the mark below, because markWithStartTime ignores calls while not
            // started.
            mStarted = true;
            // Dumping with no reporter discards events left over from an earlier round.
            clear();
            markWithStartTime("transitionStart", startTime, false);
            mNativeTransitionStartTime = startTime;
        }
    }

    public void clear() {
        if (isDebug) {
            super.dump(null);
        }
    }

    public void endLogging() {
        if (isDebug) {
            if (mStarted) {
                // Cleared first so that a second endLogging, such as a repeated bridge call, does
                // nothing.
                mStarted = false;
                // Clear this thread's stack, then remove it.
                mEventStack.get().clear();
                mEventStack.remove();
                // Hands this round's events to a reporter that rebases their start times on this
                // transition's start.
                super.dump(new NativeTransitionLatencyReporter(mNativeTransitionStartTime));
                mNativeTransitionStartTime = 0;
            }
        }
    }

    @Override
    public LatencyEvent start(String eventName) {
        if (isDebug) {
            if (mStarted) {
                // The level is the current stack depth; registering this logger as a listener lets
                // the event pop itself in onEventEnds when it ends.
                LatencyEvent event = super.start(eventName, mEventStack.get().size());
                event.addListener(this);
                mEventStack.get().push(event);
                return event;
            }
        }
        // Returned when debug is off or no transition is being logged.
        return LatencyEvent.NO_OP_EVENT;
    }

    @Override
    public void mark(String eventName){
        if (isDebug) {
            this.mark(eventName, false);
        }
    }

    @Override
    public void mark(String eventName, boolean fromWebClient) {
        if (isDebug) {
            if (mStarted) {
                super.mark(eventName, fromWebClient, mEventStack.get().size());
            }
        }
    }


    public void markWithStartTime(String eventName, long startTime, boolean hasEnd) {
         if (isDebug) {
            if (mStarted) {
                super.markWithStartTime(eventName, startTime, hasEnd, mEventStack.get().size());
            }
        }
    }

    @Override
    public void onEventEnds(EventLogger.Event event) {
        LatencyEvent metrics = (LatencyEvent) event;
        metrics.removeListener(this);
        // Only the top event is popped; an event that ends while a nested one is still open is
        // logged and left on the stack, with its listener already removed.
        if (mEventStack.get().peek() == metrics) {
            mEventStack.get().pop();
        } else {
            Log.w(TAG, "Event ends in wrong order");
        }
    }

    static class LatencyInformation {
        @JavascriptInterface
        public void setNavigationStart(final long navigationStart) {

            if (navigationStart > 0) {
                // A positive value is the page's navigation start and is recorded with hasEnd
                // true; zero or a negative value records an error marker instead.
                getInstance().markWithStartTime("navigationStart", navigationStart, true);
            } else {
                getInstance().mark("navigationStartErrorWithMarkerZero", true);
            }
            // Once entered here, the ntl is finished already, so endLogging here
            getInstance().endLogging();
        }
    }

    @Keep
    public static final class WebPageLoadListener extends NoOpPageLoadListener {
        @Override
        public void onPageLoaded(final PageLoadEvent pageLoadEvent) {
            if (DebugSettings.DEBUG_ENABLED) {
                // Calls the bridge only if it is registered on this view and the page exposes
                // performance.timing.navigationStart; otherwise the script does nothing and
                // logging is not ended from here.
                final String loadUrl = "javascript:if (typeof ntl_webclient_latencyinformation!== 'undefined' && ntl_webclient_latencyinformation!== null) {"
                        + "if (performance && performance.timing && performance.timing.navigationStart) {"
                        + "ntl_webclient_latencyinformation.setNavigationStart(performance.timing.navigationStart);"
                        + "}"
                        + "}";
                pageLoadEvent.getView().loadUrl(loadUrl);
            }
        }
    }

    /**
     * Registers the bridge under the name the injected script looks for; nothing happens unless
     * logging is active and the view exists and is not destroyed.
     */
    public void addLatencyInformation(MShopWebView webview) {
        final String propName = "ntl_webclient_latencyinformation";
        if (isDebug) {
            if (mStarted) {
                if ((webview != null) && !webview.isDestroyed()) {
                    webview.addJavascriptInterface(new LatencyInformation(), propName);
                }
            }
        }
    }
}
