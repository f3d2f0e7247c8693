/*
 * Dagger members injector for FlingInitializer. It holds one provider for each injected field, and
 * injectMembers takes a value from each provider and assigns it to the instance's package-private
 * fields. The static inject methods each set a single field for callers that have a provider but
 * no injector.
 */
package com.amazon.mShop.fling;

import com.amazon.mShop.contentdecorator.service.ContentDecoratorService;
import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FlingInitializer_MembersInjector implements MembersInjector<FlingInitializer> {
  private final Provider<ContentDecoratorService> mContentDecoratorServiceProvider;
  private final Provider<Localization> mLocalizationProvider;

  /**
   * These asserts only check when assertions are enabled in the JVM. Otherwise a null provider is
   * stored and only fails later, when get is called on it.
   */
  public FlingInitializer_MembersInjector(Provider<ContentDecoratorService> mContentDecoratorServiceProvider, Provider<Localization> mLocalizationProvider) {  
    assert mContentDecoratorServiceProvider != null;
    this.mContentDecoratorServiceProvider = mContentDecoratorServiceProvider;
    assert mLocalizationProvider != null;
    this.mLocalizationProvider = mLocalizationProvider;
  }

  public static MembersInjector<FlingInitializer> create(Provider<ContentDecoratorService> mContentDecoratorServiceProvider, Provider<Localization> mLocalizationProvider) {  
      return new FlingInitializer_MembersInjector(mContentDecoratorServiceProvider, mLocalizationProvider);
  }

  @Override
  public void injectMembers(FlingInitializer instance) {  
    // A null target is rejected here with an explicit message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so whether instances share the same service object depends
    // on the provider's scope.
    instance.mContentDecoratorService = mContentDecoratorServiceProvider.get();
    instance.mLocalization = mLocalizationProvider.get();
  }

  /**
   * Unlike injectMembers, this does not check instance for null, so a null target throws when the
   * field is written.
   */
  public static void injectMContentDecoratorService(FlingInitializer instance, Provider<ContentDecoratorService> mContentDecoratorServiceProvider) {
    instance.mContentDecoratorService = mContentDecoratorServiceProvider.get();
  }

  public static void injectMLocalization(FlingInitializer instance, Provider<Localization> mLocalizationProvider) {
    instance.mLocalization = mLocalizationProvider.get();
  }
}
