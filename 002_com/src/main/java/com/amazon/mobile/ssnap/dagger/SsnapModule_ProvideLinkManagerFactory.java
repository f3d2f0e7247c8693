/*
 * Provides the LinkManager interface by first obtaining a LinkManagerImpl from its provider and
 * then handing it to SsnapModule.provideLinkManager, whose non-null result is returned.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.api.LinkManager;
import com.amazon.mobile.ssnap.linking.LinkManagerImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SsnapModule_ProvideLinkManagerFactory
    implements Factory<LinkManager> {
  private final SsnapModule module;

  /**
   * Source of the argument for provideLinkManager; it is resolved only inside get, never at
   * construction.
   */
  private final Provider<LinkManagerImpl> implementationProvider;

  public SsnapModule_ProvideLinkManagerFactory(
      SsnapModule module,
      Provider<LinkManagerImpl> implementationProvider) {
    this.module = module;
    this.implementationProvider = implementationProvider;
  }

  @Override
  public LinkManager get() {
    // The implementation provider runs on each get before the module call, so whether callers
    // share one LinkManagerImpl is decided by that provider's binding.
    return Preconditions.checkNotNull(
        module.provideLinkManager(implementationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LinkManager> create(
      SsnapModule module,
      Provider<LinkManagerImpl> implementationProvider) {
    return new SsnapModule_ProvideLinkManagerFactory(module, implementationProvider);
  }
}
