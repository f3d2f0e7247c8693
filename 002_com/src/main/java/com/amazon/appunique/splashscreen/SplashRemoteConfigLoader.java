/*
 * Fetches the splash event definition string from the runtime config service, picking a production
 * key or a beta-program key by experiment treatment. getRemoteConfig returns the fetched string to
 * SplashScreenController, which parses it. triggerGetRemoteConfig makes the same choice with the
 * non-caching treatment call and discards the result. Both fetchers catch every Throwable and
 * return an empty string when the service is absent or a call throws.
 */
package com.amazon.appunique.splashscreen;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.latency.LatencyEvent;
import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.mShop.runtimeconfig.api.ConfigResult;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.runtimeconfig.api.SourceEnum;
import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.platform.service.ShopKitProvider;

public class SplashRemoteConfigLoader {
    /**
     * Treatment C reads the production key and T2 reads the beta-program key. Any other treatment,
     * including the T1 fallback, logs a marker and returns an empty string, which the controller
     * then parses as zero bytes.
     */
    static String getRemoteConfig() {
        final AppXLogMetrics appXLogMetrics = ShopKitProvider.getService(AppXLogMetrics.class);
        appXLogMetrics.logRefMarker("auni_call_g_r_c");
        final String expected = ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger(
                "APP_UNIQUE_ANDROID_NATIVE_INGRESS_EVENT_SPLASH_SCREEN_RUNTIME_CONFIG_DOWNLOAD_432956",
                "T1");
        if ("C".equals(expected)) {
            return getProdEventDefinition();
        } else if ("T2".equals(expected)) {
            return getMBPEventDefinition();
        }
        appXLogMetrics.logRefMarker("auni_e_g_rc_d_b_w");
        return "";
    }

    /**
     * Fetches the same way as getRemoteConfig but through getTreatmentWithTrigger rather than the
     * app-start caching call. The fetched string is dropped, so the only effects are the fetch and
     * its markers.
     */
    public static void triggerGetRemoteConfig() {
        final AppXLogMetrics appXLogMetrics = ShopKitProvider.getService(AppXLogMetrics.class);
        appXLogMetrics.logRefMarker("auni_call_t_g_r_c");
        final String expected = ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger(
                "APP_UNIQUE_ANDROID_NATIVE_INGRESS_EVENT_SPLASH_SCREEN_RUNTIME_CONFIG_DOWNLOAD_432956",
                "T1");
        if ("C".equals(expected)) {
            getProdEventDefinition();
        } else if ("T2".equals(expected)) {
            getMBPEventDefinition();
        }
    }

    /**
     * Reads the production key synchronously after selecting the DEFAULT source. res stays empty
     * when the service is null or a call throws. getSynchronousLoadEvent.end() sits inside the
     * try, so a throw leaves that latency event open.
     */
    static String getProdEventDefinition() {
        final AppXLogMetrics appXLogMetrics = ShopKitProvider.getService(AppXLogMetrics.class);
        appXLogMetrics.logRefMarker("auni_call_g_p_e_d");
        String res = "";
        try {
            LatencyEvent getSynchronousLoadEvent = StartupLatencyLogger.getInstance().start_2("SplashRemoteConfigLoader.getProdEventDefinition");
            final RuntimeConfigService runtimeConfigService = ShopKitProvider.getService(RuntimeConfigService.class);
            if (runtimeConfigService == null) {
                appXLogMetrics.logRefMarker("auni_e_r_c_s_n");
            } else {
                // The source is stored on the shared service object, so it is set right before
                // each synchronous read.
                runtimeConfigService.setSource(SourceEnum.DEFAULT);
                res = runtimeConfigService.getConfig("com.amazon.eventdrivensplashscreen.events");
                appXLogMetrics.logRefMarker("auni_ok_g_p_e_d");
            }
            getSynchronousLoadEvent.end();
        } catch (Throwable t) {
            appXLogMetrics.logRefMarker("auni_e_g_p_e_d_ex");
        }
        return res;
    }

    /**
     * Starts an asynchronous MBP-source fetch whose callbacks only log markers. It then reads the
     * same key synchronously from DEFAULT and returns that value, so the async result never
     * reaches the caller.
     */
    static String getMBPEventDefinition() {
        final AppXLogMetrics appXLogMetrics = ShopKitProvider.getService(AppXLogMetrics.class);
        appXLogMetrics.logRefMarker("auni_call_g_m_e_d");
        String res = "";
        try {
            LatencyEvent getSynchronousLoadEvent = StartupLatencyLogger.getInstance().start_2("SplashRemoteConfigLoader.getMBPEventDefinition");
            final RuntimeConfigService runtimeConfigService = ShopKitProvider.getService(RuntimeConfigService.class);
            if (runtimeConfigService == null) {
                appXLogMetrics.logRefMarker("auni_e_r_c_s_n");
            } else {
                LatencyEvent asyncLoad = StartupLatencyLogger.getInstance().start_2("SplashRemoteConfigLoader.getConfigAsyncMBP");
                runtimeConfigService.getConfigAsync(SourceEnum.MBP, "com.amazon.eventdrivensplashscreen.mobilebetaprogram.config", Boolean.FALSE,
                        new ConfigResult() {
                            @Override
                            public void onData(String data) {
                                appXLogMetrics.logRefMarker("auni_okasync_gca_m");
                            }
                            @Override
                            public void onError(Exception e) {
                                appXLogMetrics.logRefMarker("auni_errorasync_gca_m");
                            }
                        });
                appXLogMetrics.logRefMarker("auni_callasync_gca_m");
                // asyncLoad only times issuing the request, since onData and onError may run after
                // this line.
                asyncLoad.end();

                runtimeConfigService.setSource(SourceEnum.DEFAULT);
                res = runtimeConfigService.getConfig("com.amazon.eventdrivensplashscreen.mobilebetaprogram.config");
                appXLogMetrics.logRefMarker("auni_ok_g_m_e_d");
            }
            getSynchronousLoadEvent.end();
        } catch (Throwable t) {
            appXLogMetrics.logRefMarker("auni_e_g_m_e_d_ex");
        }
        return res;
    }
}
