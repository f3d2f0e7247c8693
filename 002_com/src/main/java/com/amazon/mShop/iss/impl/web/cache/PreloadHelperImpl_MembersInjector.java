/*
 * Dagger members injector for PreloadHelperImpl that holds a UnifiedLogger provider and, in
 * injectMembers, sets the instance's logger field from it.
 */
package com.amazon.mShop.iss.impl.web.cache;

import com.amazon.mShop.iss.impl.log.UnifiedLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PreloadHelperImpl_MembersInjector
    implements MembersInjector<PreloadHelperImpl> {
  private final Provider<UnifiedLogger> loggerProvider;

  public PreloadHelperImpl_MembersInjector(Provider<UnifiedLogger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<PreloadHelperImpl> create(
      Provider<UnifiedLogger> loggerProvider) {
    return new PreloadHelperImpl_MembersInjector(loggerProvider);
  }

  @Override
  public void injectMembers(PreloadHelperImpl instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Asks the provider for a logger on each injection; a null instance is rejected before this.
    instance.logger = loggerProvider.get();
  }
}
