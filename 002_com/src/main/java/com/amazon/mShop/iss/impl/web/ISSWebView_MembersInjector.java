/*
 * Dagger members injector that fills the package-private logger field of ISSWebView. A null
 * instance is rejected with a NullPointerException carrying the given message. Otherwise
 * loggerProvider.get() is called once per injection and its result is stored in the field.
 */
package com.amazon.mShop.iss.impl.web;

import com.amazon.mShop.iss.impl.log.UnifiedLogger;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class ISSWebView_MembersInjector implements MembersInjector<ISSWebView> {
  private final Provider<UnifiedLogger> loggerProvider;

  public ISSWebView_MembersInjector(Provider<UnifiedLogger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ISSWebView> create(Provider<UnifiedLogger> loggerProvider) {
    return new ISSWebView_MembersInjector(loggerProvider);
  }

  @Override
  public void injectMembers(ISSWebView instance) {
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    injectLogger(instance);
  }

  private void injectLogger(ISSWebView instance) {
    instance.logger = loggerProvider.get();
  }
}
