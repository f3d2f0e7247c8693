/*
 * Warms the WebView engine on the main thread while an activity starts, in one of two ways: by
 * handing the gateway URL to the MASH jump-start service, or by creating and destroying a
 * throwaway WebView. Jump-start is chosen unless a weblab treatment excludes deep-link and
 * notification launches. It then proceeds only when the app-id cookie exists and the start type is
 * not an upgrade; otherwise it only logs counters. A static flag stops the plain prewarm from
 * repeating once prewarming has succeeded. Each path is timed with latency events, and runtime
 * failures are caught and counted as metrics.
 */
package com.amazon.mShop.startup.latency;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.applicationinformation.StartType;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.internationalization.service.localizationsuggestion.BlackjackParamService;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.mash.api.MShopMASHJumpStartService;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.WebUtils;
import com.amazon.platform.navigation.util.useraction.LaunchTypeProvider;
import com.amazon.platform.service.ShopKitProvider;

public class WebViewPrewarmer {
    private static final String TAG = "WebViewPrewarmer";

    /**
     * Set after a successful jump-start or plain prewarm, but read only before the plain branch,
     * so the jump-start branch runs on every call.
     */
    private static boolean sDonePrewarm = false;

    // Assume only UI thread calls this method
    public static void prewarm(final Activity appContext) {
        Looper myLooper = Looper.myLooper();
        // WebView creation needs the main looper, so the check throws before any latency event
        // starts.
        if (myLooper != Looper.getMainLooper()) {
            throw new IllegalStateException("Creating WebView in non-UI thread is not allowed!");
        }
        // Thread CPU time, not wall time, so the logged delta is CPU milliseconds this thread
        // spent in the method.
        long startThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        EventLogger.Event prewarmWebViewEvent =
                StartupLatencyLogger.getInstance().start_2("prewarmWebView_" + appContext.getClass().getSimpleName());
        if (shouldJumpStartLaunchType(appContext)) {
            // Start jumpstart
            try {
                EventLogger.Event prewarmWebViewEvent2 =
                        StartupLatencyLogger.getInstance().start_2("prewarmAndJumpStart_" + appContext.getClass().getSimpleName());
                String gatewayUrl = getGatewayUrl();
                // When the checks pass, this call also prepares debug host cookies as a side
                // effect.
                boolean useJumpStart = checkCookiesAndStartType(appContext, gatewayUrl);
                if (useJumpStart) {
                    DebugUtil.Log.d(TAG, "Jumpstarting webview for " + gatewayUrl);
                    MShopMASHJumpStartService mashJumpStartService =
                            ShopKitProvider.getService(MShopMASHJumpStartService.class);
                    mashJumpStartService.jumpStartOnAppStart(gatewayUrl, appContext);
                    sDonePrewarm = true;
                } else {
                    // Missing cookie, or client coming from upgrade: only log metrics
                    DebugUtil.Log.e(TAG, "Skipping jumpstart because missing cookies or invalid start type");
                    logJumpstartMetric("webview-prewarmer-jump-start-failed-no-cookies");
                    // The extra Minerva counter is recorded only when the named weblab's treatment
                    // is T2.
                    if ("T2".equals(getWeblabService()
                            .getTreatmentAndCacheForAppStartWithTrigger("MASH_ANDROID_590495", "C"))) {
                        logCounterMetric("webview_prewarmer_jump_start_failed_no_cookies");
                    }
                }
                prewarmWebViewEvent2.end();
            } catch (RuntimeException e) {
                DebugUtil.Log.e(TAG, "Error while jumpstarting WebView", e);
                logJumpstartMetric("webview-prewarmer-jump-start-failed-exception");
            }
        } else if (!sDonePrewarm) {
            try {
                EventLogger.Event prewarmWebViewEvent2 =
                        StartupLatencyLogger.getInstance().start_2("prewarmNoJumpStart_" + appContext.getClass().getSimpleName());
                // Prewarm WebView by creating and destroying one
                DebugUtil.Log.v(TAG, "Prewarming webview");
                // Building a WebView loads the engine once, and the view is then discarded at
                // once, since only the warm-up is wanted.
                WebView webView = new WebView(appContext);
                webView.destroy();
                sDonePrewarm = true;
                prewarmWebViewEvent2.end();
            } catch (RuntimeException e) {
                DebugUtil.Log.e(TAG, "Error while prewarming WebView", e);
                logPrewarmFailedMetric();
            }
        }
        prewarmWebViewEvent.end();
        long endThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        long delta = endThreadTimeMillis - startThreadTimeMillis;
        DebugUtil.Log.v(TAG, "Done in " + delta);
    }

    static String getGatewayUrl() {
        BlackjackParamService blackjackWrapper = ShopKitProvider.getService(BlackjackParamService.class);
        return ActivityUtils.getHTMLGatewayUrl(blackjackWrapper.getMozartBlackjackParams());
    }

    static boolean shouldJumpStartLaunchType(Activity appContext) {
        // Unless the treatment is T2, every launch type qualifies for jump-start.
        boolean isJumpStartExcludeLaunchType = "T2"
                .equals(getWeblabService()
                        .getTreatmentAndCacheForAppStartWithTrigger("MSF_JUMPSTART_EXCLUDE_LAUNCHTYPE_419799", "C"));
        if (!isJumpStartExcludeLaunchType) {
            return true;
        }
        // Activities that don't implement LaunchTypeProvider keep the empty type and so still
        // jump-start. A "deep-link" or "notification" type returns false.
        String launchType = "";
        if (appContext instanceof LaunchTypeProvider) {
            launchType = ((LaunchTypeProvider) appContext).getLaunchType();
        }
        boolean shouldJumpstart =
                !("deep-link".equals(launchType) || "notification".equals(launchType));
        return shouldJumpstart;
    }

    static WeblabService getWeblabService() {
        return ShopKitProvider.getService(WeblabService.class);
    }

    public static boolean checkCookiesAndStartType(final Context appContext, String gatewayUrl) {
        String cookie = CookieBridge.getCookieForName("amzn-app-id", appContext.getApplicationContext());
        // Defaults to UPGRADE, so if the service lookup throws, the result is false.
        StartType startType = StartType.UPGRADE;
        try {
            ApplicationInformation applicationInformation =
                    ShopKitProvider.getService(ApplicationInformation.class);
            startType = applicationInformation.getStartType();
        } catch (IllegalStateException e) {
            // ApplicationInformation service might not yet be registered
            DebugUtil.Log.d(TAG, "Failed to get start type", e);
        }
        // For example, a present cookie with start type UPGRADE still yields false, and an empty
        // or null cookie always does.
        boolean ready = !TextUtils.isEmpty(cookie) && startType != StartType.UPGRADE;
        if (ready) {
            WebUtils.initializeCookiesForDevoHostIfDebug(appContext, gatewayUrl);
        }
        return ready;
    }

    /**
     * Emits a single counter of 1 under a flavor-aggregated event named for this class.
     */
    private static void logPrewarmFailedMetric() {
        String className = "WebViewPrewarmer";
        MetricsDcmWrapper wrapper = MetricsDcmWrapper.getInstance();
        MetricEvent event = wrapper.createFlavorAggregatedMetricEvent(className);
        event.addCounter("webview_prewarm_failed", 1.0);
        wrapper.logMetricEvent(event);
    }

    /**
     * Same pattern, with the counter name chosen by the caller under a fixed event name.
     */
    private static void logJumpstartMetric(String counter) {
        String className = "TorriFenJumpStart";
        MetricsDcmWrapper wrapper = MetricsDcmWrapper.getInstance();
        MetricEvent event = wrapper.createFlavorAggregatedMetricEvent(className);
        event.addCounter(counter, 1.0);
        wrapper.logMetricEvent(event);
    }

    static void logCounterMetric(String counterMetricName) {
        MinervaWrapperService minervaService = ShopKitProvider.getService(MinervaWrapperService.class);
        // Fixed identifiers select the Minerva event. The platform is tagged and the named counter
        // is set to 1.
        MinervaWrapperMetricEvent event = minervaService.createMetricEvent("5fh385au", "1tlb/2/02330400");
        event.addString("Platform", "Android");
        event.addDouble(counterMetricName, 1.0);
        minervaService.recordMetricEvent(event);
    }
}
