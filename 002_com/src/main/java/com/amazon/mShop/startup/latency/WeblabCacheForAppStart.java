/*
 * Process-wide enum singleton that memoizes app-start weblab treatments by weblab name. It also
 * holds a flag telling whether startup came through the startup activity.
 */
package com.amazon.mShop.startup.latency;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum WeblabCacheForAppStart {
    INSTANCE;

    private final Map<String, String> cachedTreatmentMap = new ConcurrentHashMap<>();

    private boolean isFromStartupActivity = false;

    /**
     * The cache key is only the weblab name, so the first trigger used wins for later calls. A
     * null treatment is not stored and is fetched again next time.
     */
    public String getWeblabTreatment(String weblabName, String trigger) {
        return cachedTreatmentMap.computeIfAbsent(weblabName,
                k -> ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger(weblabName, trigger));
    }

    public void setFromStartupActivity(boolean isFromStartupActivity) {
        this.isFromStartupActivity = isFromStartupActivity;
    }

    public boolean isFromStartupActivity() {
        return isFromStartupActivity;
    }
}
