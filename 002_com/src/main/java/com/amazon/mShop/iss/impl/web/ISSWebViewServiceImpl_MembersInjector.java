/*
 * Dagger members injector that fills the package-private logger field of ISSWebViewServiceImpl.
 * injectMembers throws a NullPointerException with the given message for a null instance. It then
 * calls loggerProvider.get() once per injection and assigns the result to the field.
 */
package com.amazon.mShop.iss.impl.web;

import com.amazon.mShop.iss.impl.log.UnifiedLogger;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class ISSWebViewServiceImpl_MembersInjector implements MembersInjector<ISSWebViewServiceImpl> {
  private final Provider<UnifiedLogger> loggerProvider;

  public ISSWebViewServiceImpl_MembersInjector(Provider<UnifiedLogger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ISSWebViewServiceImpl> create(
      Provider<UnifiedLogger> loggerProvider) {
    return new ISSWebViewServiceImpl_MembersInjector(loggerProvider);
  }

  @Override
  public void injectMembers(ISSWebViewServiceImpl instance) {
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    injectLogger(instance);
  }

  private void injectLogger(ISSWebViewServiceImpl instance) {
    instance.logger = loggerProvider.get();
  }
}
