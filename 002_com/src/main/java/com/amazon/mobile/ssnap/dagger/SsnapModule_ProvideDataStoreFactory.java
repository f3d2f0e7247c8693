/*
 * Wraps SsnapModule.provideDataStore so each get() yields a DataStore named "SSNAP", throwing on
 * null.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.util.DataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SsnapModule_ProvideDataStoreFactory
    implements Factory<DataStore> {
  private final SsnapModule module;

  public SsnapModule_ProvideDataStoreFactory(SsnapModule module) {
    this.module = module;
  }

  @Override
  public DataStore get() {
    // Needs no providers, because provideDataStore takes no parameters.
    return Preconditions.checkNotNull(
        module.provideDataStore(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataStore> create(SsnapModule module) {
    return new SsnapModule_ProvideDataStoreFactory(module);
  }
}
