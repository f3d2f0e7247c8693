/*
 * Builds the PermissionChecker from three providers: feature-level storage, the merged manifest
 * reader and the test permission state. The module does no lookup of its own and only hands the
 * three resolved values to a PermissionCheckerImpl. Through the storage provider, each get() also
 * reaches the Context binding. Through the manifest reader provider, it also reaches the four
 * manifest dependencies.
 */
package com.amazon.mShop.permission.v2.di;

import com.amazon.mShop.permission.v2.manifest.PermissionManifestReader;
import com.amazon.mShop.permission.v2.storage.FeatureLevelPermissionStorage;
import com.amazon.mShop.permission.v2.storage.PermissionChecker;
import com.amazon.mShop.permission.v2.storage.TestPermissionState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MShopPermissionServiceInternalModule_ProvidesPermissionCheckerFactory
    implements Factory<PermissionChecker> {
  private final MShopPermissionServiceInternalModule module;

  /**
   * Held as providers rather than instances, so nothing is resolved until get() is first called.
   */
  private final Provider<FeatureLevelPermissionStorage> storageProvider;

  private final Provider<PermissionManifestReader> permissionManifestReaderProvider;

  private final Provider<TestPermissionState> testPermissionStateProvider;

  public MShopPermissionServiceInternalModule_ProvidesPermissionCheckerFactory(
      MShopPermissionServiceInternalModule module,
      Provider<FeatureLevelPermissionStorage> storageProvider,
      Provider<PermissionManifestReader> permissionManifestReaderProvider,
      Provider<TestPermissionState> testPermissionStateProvider) {
    // Assertion checks run only with assertions enabled. Otherwise a null provider surfaces as a
    // NullPointerException at the first get().
    assert module != null;
    this.module = module;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
    assert permissionManifestReaderProvider != null;
    this.permissionManifestReaderProvider = permissionManifestReaderProvider;
    assert testPermissionStateProvider != null;
    this.testPermissionStateProvider = testPermissionStateProvider;
  }

  @Override
  public PermissionChecker get() {
    // Storage resolves first, then the manifest reader, then the test state. The result is
    // null-checked, and a new checker is built on each call to this factory.
    return Preconditions.checkNotNull(
        module.providesPermissionChecker(
            storageProvider.get(),
            permissionManifestReaderProvider.get(),
            testPermissionStateProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PermissionChecker> create(
      MShopPermissionServiceInternalModule module,
      Provider<FeatureLevelPermissionStorage> storageProvider,
      Provider<PermissionManifestReader> permissionManifestReaderProvider,
      Provider<TestPermissionState> testPermissionStateProvider) {
    return new MShopPermissionServiceInternalModule_ProvidesPermissionCheckerFactory(
        module, storageProvider, permissionManifestReaderProvider, testPermissionStateProvider);
  }
}
