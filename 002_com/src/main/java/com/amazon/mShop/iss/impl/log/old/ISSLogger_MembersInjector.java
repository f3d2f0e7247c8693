/*
 * Dagger members injector for ISSLogger: it keeps a Provider of Logger and sets the instance's
 * logger field from it when injectMembers is called.
 */
package com.amazon.mShop.iss.impl.log.old;

import com.amazon.mShop.iss.impl.log.old.api.Logger;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ISSLogger_MembersInjector implements MembersInjector<ISSLogger> {
  private final Provider<Logger> loggerProvider;

  public ISSLogger_MembersInjector(Provider<Logger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ISSLogger> create(Provider<Logger> loggerProvider) {
    return new ISSLogger_MembersInjector(loggerProvider);
  }

  @Override
  public void injectMembers(ISSLogger instance) {
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // Each injection asks the provider again, so whether instances share one Logger depends on the
    // provider's scope.
    instance.logger = loggerProvider.get();
  }
}
