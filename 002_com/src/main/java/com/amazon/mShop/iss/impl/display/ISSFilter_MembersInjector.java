/*
 * Sets ISSFilter's package-visible logger field, asking the provider for a value on each call.
 * ISSFilter's constructor runs this through the suggestions component, so the logger is set before
 * any filtering.
 */
package com.amazon.mShop.iss.impl.display;

import com.amazon.mShop.iss.impl.log.old.api.Logger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ISSFilter_MembersInjector implements MembersInjector<ISSFilter> {
  private final Provider<Logger> loggerProvider;

  public ISSFilter_MembersInjector(Provider<Logger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ISSFilter> create(Provider<Logger> loggerProvider) {
    return new ISSFilter_MembersInjector(loggerProvider);
  }

  @Override
  public void injectMembers(ISSFilter instance) {
    // Checked first, so a null instance fails without a logger being made.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.logger = loggerProvider.get();
  }
}
