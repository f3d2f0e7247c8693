package com.amazon.mShop.assetscache.api;

/**
 * Holds the app's cache of the web pages' shared assets.
 */
public interface AssetsCacheHolder {

    AssetsCache getAssetsCache();
}
