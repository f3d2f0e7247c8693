/*
 * Supplies the BundleStore by passing the bundle file store from its one provider to
 * ClientStoreModule.provideBundleStore on each get() call.
 */
package com.amazon.mobile.ssnap.clientstore.dagger;

import com.amazon.mobile.ssnap.clientstore.bundlestore.BundleStore;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientStoreModule_ProvideBundleStoreFactory implements Factory<BundleStore> {
  private final ClientStoreModule module;

  private final Provider<FileStore> bundleFileStoreProvider;

  public ClientStoreModule_ProvideBundleStoreFactory(
      ClientStoreModule module,
      Provider<FileStore> bundleFileStoreProvider) {
    this.module = module;
    this.bundleFileStoreProvider = bundleFileStoreProvider;
  }

  @Override
  public BundleStore get() {
    // A null from the module method is turned into a NullPointerException with this message
    // instead of being returned.
    return Preconditions.checkNotNull(
        module.provideBundleStore(
            bundleFileStoreProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BundleStore> create(
      ClientStoreModule module,
      Provider<FileStore> bundleFileStoreProvider) {
    return new ClientStoreModule_ProvideBundleStoreFactory(module, bundleFileStoreProvider);
  }
}
