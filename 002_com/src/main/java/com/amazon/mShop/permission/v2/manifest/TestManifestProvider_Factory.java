/*
 * Dagger Factory for TestManifestProvider: each get call asks the provider for an
 * InputStreamManifestReader and builds a new TestManifestProvider with it, so this factory keeps
 * no instance of its own.
 */
package com.amazon.mShop.permission.v2.manifest;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TestManifestProvider_Factory implements Factory<TestManifestProvider> {
  private final Provider<InputStreamManifestReader> readerProvider;

  public TestManifestProvider_Factory(Provider<InputStreamManifestReader> readerProvider) {
    this.readerProvider = readerProvider;
  }

  @Override
  public TestManifestProvider get() {
    return new TestManifestProvider(readerProvider.get());
  }

  public static Factory<TestManifestProvider> create(Provider<InputStreamManifestReader> readerProvider) {
    return new TestManifestProvider_Factory(readerProvider);
  }
}
