/*
 * Keeps fetched remote configs in a process-wide, size-bounded LRU map keyed by string. A config
 * is handed back only while it is younger than the configured expiry interval and is of the
 * requested class. Stale or mismatched entries are evicted when they are read.
 */
package com.amazon.mShop.contextualActions.appRemoteConfig;

import android.util.LruCache;

import java.util.Date;

public final class AppRemoteConfigCache {

    /**
     * Created lazily on the first getInstance call, without locking.
     */
    private static AppRemoteConfigCache instance = null;
    private final LruCache<String, AppRemoteConfigCacheItem> cache;

    public static AppRemoteConfigCache getInstance() {
        if (instance == null) {
            instance = new AppRemoteConfigCache();
        }
        return instance;
    }

    public void setConfig(String key, Object config) {
        if (key == null || config == null) {
            return;
        }

        AppRemoteConfigCacheItem item = new AppRemoteConfigCacheItem(config);
        synchronized (this) {
            cache.put(key, item);
        }
    }

    public <Config> Config getConfig(String key, Class<Config> configClass) {
        if (cache == null) {
            return null;
        }
        AppRemoteConfigCacheItem item = cache.get(key);

        // Data from cache
        if (item != null) {
            Object config = item.config;
            Date date = new Date();
            // expireDate holds the moment the item was stored, so this is the item's age in whole
            // seconds, truncated: an item stored 90.7 s ago gives 90.
            long elapsedTime = (date.getTime() - item.expireDate.getTime()) / 1000;

            // Retrieve already saved config only if time hasn't expired
            if (elapsedTime <= AppRemoteConfigConstants.appRemoteCacheExpiryTimeIntervalInSec && configClass.isInstance(config)) {
                return configClass.cast(config);
            }

            // Remove outdated config from cache
            synchronized (this) {
                cache.remove(key);
            }
        }

        return null;
    }


    public static class AppRemoteConfigCacheItem {
        public Date expireDate;
        public Object config;

        AppRemoteConfigCacheItem(Object config) {
            this.config = config;
            this.expireDate = new Date();
        }
    }


    private AppRemoteConfigCache() {
        cache = new LruCache<>(AppRemoteConfigConstants.appRemoteMaxCacheSize);
    }
}
