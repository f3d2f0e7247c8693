/*
 * Builds the merged PermissionManifestReader. It pulls the native reader, dynamic provider, test
 * provider and event logger from their own providers, then passes them to the module. The module
 * itself never resolves these four, so this factory decides where they come from. The module
 * returns a new ManifestProvider on each call, so caching can only come from whatever wraps this
 * factory.
 */
package com.amazon.mShop.permission.v2.di;

import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.mShop.permission.v2.manifest.DynamicManifestProvider;
import com.amazon.mShop.permission.v2.manifest.NativeManifestReader;
import com.amazon.mShop.permission.v2.manifest.PermissionManifestReader;
import com.amazon.mShop.permission.v2.manifest.TestManifestProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MShopPermissionServiceInternalModule_ProvidesMShopPermissionServiceManifestReaderFactory
    implements Factory<PermissionManifestReader> {
  private final MShopPermissionServiceInternalModule module;

  /**
   * Each of the four providers is queried on every get(). Whether it returns a shared or fresh
   * instance depends on that provider, not on this class.
   */
  private final Provider<NativeManifestReader> nativeManifestReaderProvider;

  private final Provider<DynamicManifestProvider> dynamicManifestProvider;

  private final Provider<TestManifestProvider> testManifestProvider;

  private final Provider<EventLogger> eventLoggerProvider;

  public MShopPermissionServiceInternalModule_ProvidesMShopPermissionServiceManifestReaderFactory(
      MShopPermissionServiceInternalModule module,
      Provider<NativeManifestReader> nativeManifestReaderProvider,
      Provider<DynamicManifestProvider> dynamicManifestProvider,
      Provider<TestManifestProvider> testManifestProvider,
      Provider<EventLogger> eventLoggerProvider) {
    // These checks run only with assertions enabled. Without them, a null provider fails in get()
    // with a NullPointerException.
    assert module != null;
    this.module = module;
    assert nativeManifestReaderProvider != null;
    this.nativeManifestReaderProvider = nativeManifestReaderProvider;
    assert dynamicManifestProvider != null;
    this.dynamicManifestProvider = dynamicManifestProvider;
    assert testManifestProvider != null;
    this.testManifestProvider = testManifestProvider;
    assert eventLoggerProvider != null;
    this.eventLoggerProvider = eventLoggerProvider;
  }

  @Override
  public PermissionManifestReader get() {
    // Java evaluates the arguments left to right, so the native reader is resolved first and the
    // event logger last, all before the module call. A failure in any of them stops the reader
    // from being built.
    return Preconditions.checkNotNull(
        module.providesMShopPermissionServiceManifestReader(
            nativeManifestReaderProvider.get(),
            dynamicManifestProvider.get(),
            testManifestProvider.get(),
            eventLoggerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Offers the same construction as the constructor, so callers can hold the result as a plain
   * Factory.
   */
  public static Factory<PermissionManifestReader>
      create(
          MShopPermissionServiceInternalModule module,
          Provider<NativeManifestReader> nativeManifestReaderProvider,
          Provider<DynamicManifestProvider> dynamicManifestProvider,
          Provider<TestManifestProvider> testManifestProvider,
          Provider<EventLogger> eventLoggerProvider) {
    return new MShopPermissionServiceInternalModule_ProvidesMShopPermissionServiceManifestReaderFactory(
        module,
        nativeManifestReaderProvider,
        dynamicManifestProvider,
        testManifestProvider,
        eventLoggerProvider);
  }
}
