/*
 * Dagger members injector that sets the logger field of an ActionBarISSFilterListener from a
 * Logger provider. It runs either through an instance made by create and called via injectMembers,
 * or through the static injectLogger helper.
 */
package com.amazon.mShop.searchentry.impl.actionBar.iss;

import com.amazon.mShop.searchentry.impl.log.api.Logger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActionBarISSFilterListener_MembersInjector implements MembersInjector<ActionBarISSFilterListener> {
  private final Provider<Logger> loggerProvider;

  public ActionBarISSFilterListener_MembersInjector(Provider<Logger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ActionBarISSFilterListener> create(Provider<Logger> loggerProvider) {
    return new ActionBarISSFilterListener_MembersInjector(loggerProvider);
  }

  @Override
  public void injectMembers(ActionBarISSFilterListener instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.logger = loggerProvider.get();
  }

  /**
   * Unlike injectMembers, this static form has no null check, so a null instance ends in a
   * NullPointerException at the field write.
   */
  public static void injectLogger(ActionBarISSFilterListener instance, Provider<Logger> loggerProvider) {
    instance.logger = loggerProvider.get();
  }
}
