/*
 * Fills PersistentStorage's logger field from a provider, asking the provider for a value on each
 * injection. Injecting into a null instance throws NullPointerException rather than failing later
 * when the logger is used.
 */
package com.amazon.mShop.iss.impl.web.cache;

import com.amazon.mShop.iss.impl.log.UnifiedLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class PersistentStorage_MembersInjector implements MembersInjector<PersistentStorage> {
  private final Provider<UnifiedLogger> loggerProvider;

  public PersistentStorage_MembersInjector(Provider<UnifiedLogger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<PersistentStorage> create(Provider<UnifiedLogger> loggerProvider) {
    return new PersistentStorage_MembersInjector(loggerProvider);
  }

  @Override
  public void injectMembers(PersistentStorage instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.logger = loggerProvider.get();
  }
}
