/*
 * Decides whether a WebView network error should be suppressed. shouldSuppressNetworkError asks
 * for a main-frame request that failed with code -1 and "net::ERR_FAILED" and carries a
 * "Service-Worker-Navigation-Preload" request header, and it asks shouldSuppressAppError whether
 * the WeblabService treatment allows suppression.
 */
package com.amazon.mShop.error;

import android.webkit.WebResourceRequest;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Map;

public class AppErrorUtil {

    public static final String ERROR_DESCRIPTION = "net::ERR_FAILED";

    /**
     * isTrigger picks the triggered or untriggered WeblabService lookup; both use the same key and
     * default "C".
     */
    public static boolean shouldSuppressAppError(boolean isTrigger) {
        String treatment;
        if (isTrigger) {
            treatment =  ShopKitProvider
                .getService(WeblabService.class)
                .getTreatmentAndCacheForAppStartWithTrigger(
                    "A2I_SW_SUPPRESS_NETWORK_APP_ERROR_606196", "C");
        } else {
            treatment =  ShopKitProvider
                .getService(WeblabService.class)
                .getTreatmentAndCacheForAppStartWithoutTrigger(
                    "A2I_SW_SUPPRESS_NETWORK_APP_ERROR_606196", "C");
        }

        // Only "T1" and "T3" give true; "C" and any other treatment fall through to false.
        switch (treatment) {
            case "T1":
            case "T3":
                return true;
        }
        return false;
    }

    public static boolean shouldSuppressNetworkError(
        WebResourceRequest webResourceRequest,
        int errorCode, String errorDescription, boolean isForMainFrame) {

        boolean shouldSuppress = false;

        if (webResourceRequest == null) {
            return false;
        }
        Map<String, String> headersMap = webResourceRequest.getRequestHeaders();
        if (headersMap == null) {
            return false;
        }

        // The && chain short-circuits, so the treatment is looked up only after the frame, code
        // and description checks pass.
        shouldSuppress = isForMainFrame
            && (-1 == errorCode)
            && ERROR_DESCRIPTION.equals(errorDescription)
            && shouldSuppressAppError(false)
            && headersMap.containsKey("Service-Worker-Navigation-Preload");

        return shouldSuppress;
    }

    // make class non-instantiable
    private AppErrorUtil() {
    }
}
