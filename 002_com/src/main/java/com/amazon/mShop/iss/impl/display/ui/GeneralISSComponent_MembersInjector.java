/*
 * Dagger member injector for GeneralISSComponent: injectMembers fills its logger field from the
 * given provider, and create builds one injector per provider.
 */
package com.amazon.mShop.iss.impl.display.ui;

import com.amazon.mShop.iss.impl.log.old.api.Logger;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class GeneralISSComponent_MembersInjector implements MembersInjector<GeneralISSComponent> {
  private final Provider<Logger> loggerProvider;

  public GeneralISSComponent_MembersInjector(Provider<Logger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<GeneralISSComponent> create(Provider<Logger> loggerProvider) {
    return new GeneralISSComponent_MembersInjector(loggerProvider);
  }

  @Override
  public void injectMembers(GeneralISSComponent instance) {
    // Fails fast on a null instance, before the provider is queried.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    instance.logger = loggerProvider.get();
  }
}
