package com.amazon.mShop.assetscache;

import com.amazon.mShop.assetscache.api.AssetsCache;
import com.amazon.mShop.assetscache.api.AssetsCacheHolder;

/**
 * Holds one assets cache for the whole app, made on first use.
 */
public class AssetsCacheHolderImpl implements AssetsCacheHolder {

    /** The most assets the cache keeps. */
    static final int CACHE_SIZE = 32;

    private AssetsCache mAssetsCache;

    @Override
    public synchronized AssetsCache getAssetsCache() {
        if (mAssetsCache == null) {
            mAssetsCache = new AssetsCacheImpl(CACHE_SIZE);
        }
        return mAssetsCache;
    }
}
