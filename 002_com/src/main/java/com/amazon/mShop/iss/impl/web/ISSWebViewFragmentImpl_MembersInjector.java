/*
 * Dagger members injector that fills the package-private logger field of ISSWebViewFragmentImpl.
 * injectMembers rejects a null instance with a NullPointerException carrying the given message. It
 * then calls loggerProvider.get() once per injection and assigns the result to the field.
 */
package com.amazon.mShop.iss.impl.web;

import com.amazon.mShop.iss.impl.log.UnifiedLogger;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class ISSWebViewFragmentImpl_MembersInjector implements MembersInjector<ISSWebViewFragmentImpl> {
  private final Provider<UnifiedLogger> loggerProvider;

  public ISSWebViewFragmentImpl_MembersInjector(Provider<UnifiedLogger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ISSWebViewFragmentImpl> create(
      Provider<UnifiedLogger> loggerProvider) {
    return new ISSWebViewFragmentImpl_MembersInjector(loggerProvider);
  }

  @Override
  public void injectMembers(ISSWebViewFragmentImpl instance) {
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    injectLogger(instance);
  }

  private void injectLogger(ISSWebViewFragmentImpl instance) {
    instance.logger = loggerProvider.get();
  }
}
