/*
 * Dagger members injector that fills the logger field of an already constructed ActionViewBuilder
 * from the supplied provider; the static create method just wraps the constructor.
 */
package com.amazon.mShop.iss.impl.display.ui;

import com.amazon.mShop.iss.impl.log.old.api.Logger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActionViewBuilder_MembersInjector implements MembersInjector<ActionViewBuilder> {
  private final Provider<Logger> loggerProvider;

  public ActionViewBuilder_MembersInjector(Provider<Logger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ActionViewBuilder> create(Provider<Logger> loggerProvider) {
    return new ActionViewBuilder_MembersInjector(loggerProvider);
  }

  @Override
  public void injectMembers(ActionViewBuilder instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every injection, so each builder gets whatever instance the
    // provider returns at that moment.
    instance.logger = loggerProvider.get();
  }
}
