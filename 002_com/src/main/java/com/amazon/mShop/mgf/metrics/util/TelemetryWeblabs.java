/*
 * Reads a weblab treatment at app start without triggering it, and reports whether the telemetry
 * push path is enabled.
 */
package com.amazon.mShop.mgf.metrics.util;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.service.ShopKitProvider;

public final class TelemetryWeblabs {
    private static final String TREATMENT_T1 = "T1";
    private static final String TREATMENT_CONTROL = "C";

    private TelemetryWeblabs() {
    }
    public static boolean isMinervaEnabled() {
        WeblabService wls = ShopKitProvider.getService(WeblabService.class);
        // Returns true only for treatment "T1". "C" is the default when no treatment is assigned,
        // so that case and any other treatment give false.
        return TREATMENT_T1.equals(wls.getTreatmentAndCacheForAppStartWithoutTrigger("ANDROID_MINERVA_TELEMETRY_PUSH_V2_607303", TREATMENT_CONTROL));
    }
}
