/*
 * Supplies the FeatureIntegrationFileManager from
 * SsnapModule.provideFeatureIntegrationFileManager, which takes no arguments, through Dagger's
 * Factory interface; each get asks the module and rejects a null result with NullPointerException.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SsnapModule_ProvideFeatureIntegrationFileManagerFactory
    implements Factory<FeatureIntegrationFileManager> {
  private final SsnapModule module;

  public SsnapModule_ProvideFeatureIntegrationFileManagerFactory(
      SsnapModule module) {
    this.module = module;
  }

  @Override
  public FeatureIntegrationFileManager get() {
    // The module is called on each get, and this factory neither caches nor injects the object it
    // returns.
    return Preconditions.checkNotNull(
        module.provideFeatureIntegrationFileManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FeatureIntegrationFileManager> create(
      SsnapModule module) {
    return new SsnapModule_ProvideFeatureIntegrationFileManagerFactory(module);
  }
}
