/*
 * Dagger Factory for NativeManifestReader: get asks the Context and InputStreamManifestReader
 * providers each time and passes their results to the constructor, so every call builds a new
 * reader that shares nothing with earlier ones.
 */
package com.amazon.mShop.permission.v2.manifest;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NativeManifestReader_Factory implements Factory<NativeManifestReader> {
  private final Provider<Context> contextProvider;

  private final Provider<InputStreamManifestReader> readerProvider;

  public NativeManifestReader_Factory(Provider<Context> contextProvider, Provider<InputStreamManifestReader> readerProvider) {
    this.contextProvider = contextProvider;
    this.readerProvider = readerProvider;
  }

  @Override
  public NativeManifestReader get() {
    return new NativeManifestReader(contextProvider.get(), readerProvider.get());
  }

  /**
   * Wraps the two providers and reads nothing from them until get runs.
   */
  public static Factory<NativeManifestReader> create(Provider<Context> contextProvider, Provider<InputStreamManifestReader> readerProvider) {
    return new NativeManifestReader_Factory(contextProvider, readerProvider);
  }
}
