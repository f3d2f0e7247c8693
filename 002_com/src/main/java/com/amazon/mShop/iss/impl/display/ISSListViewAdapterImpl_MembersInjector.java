/*
 * Sets the logger field of an existing ISSListViewAdapterImpl from the provider kept at creation.
 * Each injectMembers call asks the provider for a logger again.
 */
package com.amazon.mShop.iss.impl.display;

import com.amazon.mShop.iss.impl.log.old.api.Logger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ISSListViewAdapterImpl_MembersInjector implements MembersInjector<ISSListViewAdapterImpl> {
  private final Provider<Logger> loggerProvider;

  public ISSListViewAdapterImpl_MembersInjector(Provider<Logger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ISSListViewAdapterImpl> create(Provider<Logger> loggerProvider) {
    return new ISSListViewAdapterImpl_MembersInjector(loggerProvider);
  }

  @Override
  public void injectMembers(ISSListViewAdapterImpl instance) {
    // A null instance fails here at once with a NullPointerException instead of failing later when
    // the field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.logger = loggerProvider.get();
  }
}
