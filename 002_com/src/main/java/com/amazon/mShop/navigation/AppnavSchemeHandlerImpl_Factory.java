/*
 * A Dagger factory for AppnavSchemeHandlerImpl. It has no scope, so each get call builds a new
 * handler and injects its fields before returning it.
 */
package com.amazon.mShop.navigation;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Creates a new AppnavSchemeHandlerImpl, with its members injected, every time get() is called.
 */
public final class AppnavSchemeHandlerImpl_Factory implements Factory<AppnavSchemeHandlerImpl> {
  private final MembersInjector<AppnavSchemeHandlerImpl> appnavSchemeHandlerImplMembersInjector;

  public AppnavSchemeHandlerImpl_Factory(
      MembersInjector<AppnavSchemeHandlerImpl> appnavSchemeHandlerImplMembersInjector) {
    this.appnavSchemeHandlerImplMembersInjector = appnavSchemeHandlerImplMembersInjector;
  }

  @Override
  public AppnavSchemeHandlerImpl get() {
    // Construction comes first and injection follows. The handler is returned only after its
    // navigation service is set.
    return MembersInjectors.injectMembers(
        appnavSchemeHandlerImplMembersInjector, new AppnavSchemeHandlerImpl());
  }

  /**
   * Wraps the given injector; nothing is cached.
   */
  public static Factory<AppnavSchemeHandlerImpl> create(
      MembersInjector<AppnavSchemeHandlerImpl> appnavSchemeHandlerImplMembersInjector) {
    return new AppnavSchemeHandlerImpl_Factory(appnavSchemeHandlerImplMembersInjector);
  }
}
