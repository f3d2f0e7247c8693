/*
 * Dagger members injector for ISSWebViewClient: it keeps a Provider of UnifiedLogger and sets the
 * client's logger field on injectMembers, which the client's constructor triggers through the
 * search suggestions component.
 */
package com.amazon.mShop.iss.impl.web;

import com.amazon.mShop.iss.impl.log.UnifiedLogger;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ISSWebViewClient_MembersInjector implements MembersInjector<ISSWebViewClient> {
  private final Provider<UnifiedLogger> loggerProvider;

  public ISSWebViewClient_MembersInjector(Provider<UnifiedLogger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ISSWebViewClient> create(
      Provider<UnifiedLogger> loggerProvider) {
    return new ISSWebViewClient_MembersInjector(loggerProvider);
  }

  @Override
  public void injectMembers(ISSWebViewClient instance) {
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // Each injection calls the provider again; sharing one logger across clients depends on the
    // provider's scope.
    instance.logger = loggerProvider.get();
  }
}
