/*
 * Supplies the concrete LinkManagerImpl from SsnapModule.provideLinkManagerImpl through Dagger's
 * Factory interface, calling the module on every get and throwing NullPointerException on a null
 * result.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.linking.LinkManagerImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SsnapModule_ProvideLinkManagerImplFactory
    implements Factory<LinkManagerImpl> {
  private final SsnapModule module;

  public SsnapModule_ProvideLinkManagerImplFactory(
      SsnapModule module) {
    this.module = module;
  }

  @Override
  public LinkManagerImpl get() {
    // Holds no instance; each call goes back to the module.
    return Preconditions.checkNotNull(
        module.provideLinkManagerImpl(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LinkManagerImpl> create(
      SsnapModule module) {
    return new SsnapModule_ProvideLinkManagerImplFactory(module);
  }
}
