package com.amazon.mobile.ssnap.clientstore.abs;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.amazon.bundle.store.StoreStorageSystem;
import com.amazon.mobile.ssnap.clientstore.abs.cache.CachingStrategy;
import com.amazon.mobile.ssnap.clientstore.abs.cache.LruCachingStrategy;
import com.amazon.mobile.ssnap.clientstore.metrics.ClientStoreMetric;
import com.amazon.mobile.ssnap.clientstore.util.ClientStorePlatform;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * {@link StoreStorageSystem} from ABS library which delegates the storing/retrieving of files
 * to a {@link CachingStrategy}. The LRU storage systems live in subdirectories of the
 * application's {@code abs-store-storage} directory.
 */
public class CacheStoreStorageSystem implements StoreStorageSystem<File> {

  private static final String TAG = CacheStoreStorageSystem.class.getSimpleName();

  // Disk cache limits for the feature and asset storage systems.
  private static final long DISK_FEATURE_CACHE_SIZE = (1 * 1024 * 1024);
  /**
   * 9 MiB (9,437,184 bytes) for assets, next to 1 MiB (1,048,576 bytes) for features. That makes
   * 10 MiB across the two subdirectories.
   */
  private static final long DISK_ASSETS_CACHE_SIZE = (9 * 1024 * 1024);
  /**
   * Each cache key maps to exactly one file.
   */
  private static final int DISK_CACHE_VALUES_PER_ENTRY = 1;

  private static final String STORAGE_BASE_NAME = "abs-store-storage";

  private final SsnapMetricsHelper mSsnapMetricsHelper;

  private final CachingStrategy mCachingStrategy;

  /**
   * Uses the "features" subdirectory with the 1 MiB limit.
   */
  public static CacheStoreStorageSystem createLruStorageSystemForFeatures(
          final Application application,
          final ClientStorePlatform clientStorePlatform,
          final SsnapMetricsHelper ssnapMetricsHelper)
          throws IOException {
    return createLruStorageSystem(
            "features",
            DISK_FEATURE_CACHE_SIZE,
            application,
            clientStorePlatform,
            ssnapMetricsHelper
    );
  }

  /**
   * Uses the "assets" subdirectory with the 9 MiB limit.
   */
  public static CacheStoreStorageSystem createLruStorageSystemForAssets(
          final Application application,
          final ClientStorePlatform clientStorePlatform,
          final SsnapMetricsHelper ssnapMetricsHelper)
          throws IOException {
    return createLruStorageSystem(
            "assets",
            DISK_ASSETS_CACHE_SIZE,
            application,
            clientStorePlatform,
            ssnapMetricsHelper
    );
  }

  /**
   * Factory method that creates a {@link CacheStoreStorageSystem} backed by an LRU file cache.
   * @param storageName The name of the subdirectory used for this storage system.
   * @param storageSize The maximum size of the cache in bytes.
   * @param application The application used to resolve the storage directory.
   * @param clientStorePlatform The client store platform that contains data needed to initialize the cache.
   * @param ssnapMetricsHelper Metric helper to report cache-access counter metrics to
   * @return The CacheStoreStorageSystem that will cache items in the {@code storageName} directory.
   * @throws IOException Thrown if it fails to initialize the cache.
   */
  private static CacheStoreStorageSystem createLruStorageSystem(
          final String storageName,
          final long storageSize,
          final Application application,
          final ClientStorePlatform clientStorePlatform,
          final SsnapMetricsHelper ssnapMetricsHelper)
      throws IOException {
    // Android's getDir creates this app-private directory if it is missing.
    final File cacheDirectory = application.getDir(STORAGE_BASE_NAME, Context.MODE_PRIVATE);

    final File lruCacheDirectory = new File(cacheDirectory, storageName);
    // The result is ignored. mkdirs returns false when the directory already exists, so an
    // existing cache is reused.
    lruCacheDirectory.mkdirs();

    final CachingStrategy cachingStrategy = new LruCachingStrategy(lruCacheDirectory,
            clientStorePlatform.getSsnapVersion(),
            DISK_CACHE_VALUES_PER_ENTRY,
            storageSize
    );

    return new CacheStoreStorageSystem(ssnapMetricsHelper, cachingStrategy);
  }

  @VisibleForTesting
  CacheStoreStorageSystem(final SsnapMetricsHelper ssnapMetricsHelper, CachingStrategy cachingStrategy) {
    mSsnapMetricsHelper = ssnapMetricsHelper;
    mCachingStrategy = cachingStrategy;
  }

  @Override
  public boolean contains(@NonNull String sanitizedFeatureName) {
    try {
      // Any non-null file counts as a hit.
      if (mCachingStrategy.getFile(sanitizedFeatureName) != null) {
        mSsnapMetricsHelper.logCounter(
                new SsnapMetricEvent(ClientStoreMetric.CACHE_HIT_ABS)
        );
        return true;
      } else {
        mSsnapMetricsHelper.logCounter(
                new SsnapMetricEvent(ClientStoreMetric.CACHE_MISS_ABS)
        );
      }
    } catch (IOException e) {
      // contains never throws. A read error is logged, counted as a miss and reported as absent.
      Log.e(TAG, "Failed to retrieve file from cache!", e);
      mSsnapMetricsHelper.logCounter(
              new SsnapMetricEvent(ClientStoreMetric.CACHE_MISS_ABS)
      );
    }

    return false;
  }

  @Override
  @NonNull public File get(@NonNull String sanitizedFeatureName) throws IOException {
    // No hit or miss counter is logged here; those are counted only in contains.
    return mCachingStrategy.getFile(sanitizedFeatureName);
  }

  @Override
  @NonNull public void put(@NonNull String sanitizedFeatureName, @NonNull File file,
      @NonNull StorageOptions storageOptions) throws IOException {
    // storageOptions is not consulted; every file goes into the LRU cache under its size limit.
    mCachingStrategy.addFile(sanitizedFeatureName, file);
  }

  @Override
  public void evict(@NonNull String sanitizedFeatureName) {

  }

  public void reset() {
    // Clears only this instance's cache. The feature and asset systems are separate instances with
    // separate directories.
    mCachingStrategy.clearCache();
  }

}
