/*
 * Dagger members injector for ActionBarSearchBoxActionListener that writes one Logger from the
 * stored provider into the listener's logger field. It is called per instance through
 * injectMembers or through the static injectLogger.
 */
package com.amazon.mShop.searchentry.impl.actionBar.listener;

import com.amazon.mShop.searchentry.impl.log.api.Logger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActionBarSearchBoxActionListener_MembersInjector implements MembersInjector<ActionBarSearchBoxActionListener> {
  private final Provider<Logger> loggerProvider;

  public ActionBarSearchBoxActionListener_MembersInjector(Provider<Logger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ActionBarSearchBoxActionListener> create(Provider<Logger> loggerProvider) {
    return new ActionBarSearchBoxActionListener_MembersInjector(loggerProvider);
  }

  @Override
  public void injectMembers(ActionBarSearchBoxActionListener instance) {
    // A null target fails fast with a NullPointerException before the provider is asked for a
    // logger.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.logger = loggerProvider.get();
  }

  public static void injectLogger(ActionBarSearchBoxActionListener instance,
      Provider<Logger> loggerProvider) {
    instance.logger = loggerProvider.get();
  }
}
