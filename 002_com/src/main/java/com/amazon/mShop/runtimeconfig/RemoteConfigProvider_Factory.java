/*
 * Dagger factory for RemoteConfigProvider. It holds one Provider per constructor argument and, on
 * each get call, asks every provider for a value and passes the values to the constructor in the
 * same order. The static create method is an alternative to the constructor and returns the same
 * kind of factory. get itself builds a new object on every call, so any reuse of a single instance
 * depends on whatever wraps this factory.
 */
package com.amazon.mShop.runtimeconfig;

import com.amazon.mShop.runtimeconfig.LruCache.AccessLayerLruCache;
import com.amazon.mShop.runtimeconfig.metrics.EventLogger;
import com.amazon.mShop.runtimeconfig.metrics.RCSMetricPublisher;
import com.amazon.mShop.runtimeconfig.utils.StringFileReader;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteConfigProvider_Factory implements Factory<RemoteConfigProvider> {
  private final Provider<EventLogger> eventLoggerProvider;

  private final Provider<RCSMetricPublisher> metricPublisherProvider;

  /**
   * Feeds the constructor's permission-file-store parameter, which RemoteConfigProvider keeps as
   * its download store.
   */
  private final Provider<FileStore> configServiceFileStoreProvider;

  private final Provider<ConfigCache> inMemoryConfigCacheProvider;

  private final Provider<PersistentConfigCache> persistentConfigCacheProvider;

  private final Provider<AccessLayerLruCache> accessLayerLruCacheProvider;

  private final Provider<StringFileReader> fileReaderProvider;

  public RemoteConfigProvider_Factory(Provider<EventLogger> eventLoggerProvider,
      Provider<RCSMetricPublisher> metricPublisherProvider,
      Provider<FileStore> configServiceFileStoreProvider,
      Provider<ConfigCache> inMemoryConfigCacheProvider,
      Provider<PersistentConfigCache> persistentConfigCacheProvider,
      Provider<AccessLayerLruCache> accessLayerLruCacheProvider,
      Provider<StringFileReader> fileReaderProvider) {
    this.eventLoggerProvider = eventLoggerProvider;
    this.metricPublisherProvider = metricPublisherProvider;
    this.configServiceFileStoreProvider = configServiceFileStoreProvider;
    this.inMemoryConfigCacheProvider = inMemoryConfigCacheProvider;
    this.persistentConfigCacheProvider = persistentConfigCacheProvider;
    this.accessLayerLruCacheProvider = accessLayerLruCacheProvider;
    this.fileReaderProvider = fileReaderProvider;
  }

  /**
   * The providers are queried again on each call, so the values they give at call time are used,
   * not values captured at construction.
   */
  @Override
  public RemoteConfigProvider get() {
    return new RemoteConfigProvider(
        eventLoggerProvider.get(),
        metricPublisherProvider.get(),
        configServiceFileStoreProvider.get(),
        inMemoryConfigCacheProvider.get(),
        persistentConfigCacheProvider.get(),
        accessLayerLruCacheProvider.get(),
        fileReaderProvider.get());
  }

  /**
   * Takes the same providers as the constructor and wraps them unchanged.
   */
  public static Factory<RemoteConfigProvider> create(Provider<EventLogger> eventLoggerProvider,
      Provider<RCSMetricPublisher> metricPublisherProvider,
      Provider<FileStore> configServiceFileStoreProvider,
      Provider<ConfigCache> inMemoryConfigCacheProvider,
      Provider<PersistentConfigCache> persistentConfigCacheProvider,
      Provider<AccessLayerLruCache> accessLayerLruCacheProvider,
      Provider<StringFileReader> fileReaderProvider) {
    return new RemoteConfigProvider_Factory(
        eventLoggerProvider,
        metricPublisherProvider,
        configServiceFileStoreProvider,
        inMemoryConfigCacheProvider,
        persistentConfigCacheProvider,
        accessLayerLruCacheProvider,
        fileReaderProvider);
  }
}
