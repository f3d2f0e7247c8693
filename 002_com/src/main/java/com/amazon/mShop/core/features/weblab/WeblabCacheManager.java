/*
 * Serves weblab treatments for the current marketplace from an in-memory map, loading each missing
 * one from the preferences written by AppStartWeblabUtil, and relays allocation-sync completion to
 * registered listeners. Keys are built with AppStartWeblabUtil.wrapKeyWithMarketplace so that
 * reads line up with the stored entries.
 */
package com.amazon.mShop.core.features.weblab;

import android.content.SharedPreferences;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Weblab cache manager
 */
public class WeblabCacheManager {
    private static final String TAG = WeblabCacheManager.class.getSimpleName();
    private static WeblabCacheManager sWeblabCacheManager = new WeblabCacheManager();
    /**
     * Backed by a ConcurrentHashMap, so listeners can be added or removed while a dispatch is
     * iterating, and adding the same listener twice keeps one entry.
     */
    private final Set<AllocationSyncCompleteListener> mAllocationSyncCompleteListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<AllocationSyncCompleteListener, Boolean>());
    // Map<cacheKey, treatment>
    // cacheKey consists of its marketplace id too
    // it means a key is used to fetch the treatment which will be valid only with that marketplace
    private Map<String, String> mTreatmentCache = new ConcurrentHashMap<String, String>();


    public static WeblabCacheManager getInstance() {
        return sWeblabCacheManager;
    }
    WeblabCacheManager() {}

    String getTreatmentFromMemoryCache(String name, Marketplace marketplace) {
        String cacheKey = AppStartWeblabUtil.getInstance().wrapKeyWithMarketplace(name, marketplace);
        String treatment = mTreatmentCache.get(cacheKey);
        return treatment;
    }
    /**
     * Must mirror storeWeblabTreatmentsPerAppVersion: beta builds look up V_W_M for version V,
     * other builds look up W_M, and an absent entry yields defaultValue.
     */
    String getTreatmentFromDiskOrDefault(String name, String defaultValue, Marketplace marketplace) {
        SharedPreferences weblabShPrefs = AppStartWeblabUtil.getInstance().getSharedPreferencesForWeblabs();
        String cacheKey = AppStartWeblabUtil.getInstance().wrapKeyWithMarketplace(name, marketplace);
        String value;
        if(AppStartWeblabUtil.getInstance().isDebuggable() || AppStartWeblabUtil.getInstance().isBeta()) {
            value = weblabShPrefs.getString(ShopKitProvider.getService(ApplicationInformation.class)
                            .getVersionName()+"_"+cacheKey, null);
        } else {
            value = weblabShPrefs.getString(cacheKey, null);
        }
        return (value == null) ? defaultValue : value;
    }
    /**
     * first, try to get treatment from cache memory
     * if doesn't exist in cache memory, get treatment from local disk
     * if doesn't exist anywhere, return default value
     */
    String getTreatmentFromCache(String name, String defaultValue) {
        String treatment;
        Marketplace marketplace = ShopKitProvider.getService(Localization.class)
                .getCurrentMarketplace();
        String cacheKey = AppStartWeblabUtil.getInstance().wrapKeyWithMarketplace(name, marketplace);

        // The first value read for a key, even the default, stays in the private map, which this
        // class never clears or overwrites, so later syncs do not change what this returns within
        // the process. If both the disk value and the default are null, computeIfAbsent stores
        // nothing and returns null.
        treatment = mTreatmentCache.computeIfAbsent(cacheKey, key -> {
            return getTreatmentFromDiskOrDefault(name, defaultValue, marketplace);
        });
        DebugUtil.Log.d(TAG, "getTreatmentFromCache marketplace: "+marketplace.getMarketplaceName()+" key: " + name +" treatment: "+ treatment);
        return treatment;
    }

    boolean addAllocationSyncCompleteListener(AllocationSyncCompleteListener listener) {
        if (listener == null) {
            return false;
        }

        mAllocationSyncCompleteListeners.add(listener);
        return true;
    }

    /**
     * Returns true for any non-null listener, whether or not it was registered.
     */
    boolean delAllocationSyncCompleteListener(AllocationSyncCompleteListener listener) {
        if (listener == null) {
            return false;
        }

        mAllocationSyncCompleteListeners.remove(listener);
        return true;
    }

    /**
     * Calls listeners synchronously on the caller's thread, in no set order.
     */
    void dispatchAllocationSyncCompleteEvent() {
        for (AllocationSyncCompleteListener listener : mAllocationSyncCompleteListeners) {
            listener.onAllocationSyncCompleted();
        }
    }
    public interface AllocationSyncCompleteListener {
        void onAllocationSyncCompleted();
    }
}
