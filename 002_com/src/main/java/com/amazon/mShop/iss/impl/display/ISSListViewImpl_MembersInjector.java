/*
 * Sets the logger field of an existing ISSListViewImpl from the provider kept at creation. A null
 * instance throws a NullPointerException before anything is set.
 */
package com.amazon.mShop.iss.impl.display;

import com.amazon.mShop.iss.impl.log.old.api.Logger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ISSListViewImpl_MembersInjector implements MembersInjector<ISSListViewImpl> {
  private final Provider<Logger> loggerProvider;

  public ISSListViewImpl_MembersInjector(Provider<Logger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ISSListViewImpl> create(Provider<Logger> loggerProvider) {
    return new ISSListViewImpl_MembersInjector(loggerProvider);
  }

  @Override
  public void injectMembers(ISSListViewImpl instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every call, so each injected view gets whatever the provider
    // returns at that moment.
    instance.logger = loggerProvider.get();
  }
}
