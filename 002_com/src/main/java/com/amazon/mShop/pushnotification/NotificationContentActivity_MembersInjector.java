/*
 * Fills the two injectable fields of an already constructed NotificationContentActivity from
 * providers. The constructor or create stores one provider per field, and each injectMembers call
 * asks both providers for a value and writes it into the activity, so the activity must exist
 * before it is injected.
 */
package com.amazon.mShop.pushnotification;

import com.amazon.mShop.pushnotification.service.PFENotificationService;
import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationContentActivity_MembersInjector implements MembersInjector<NotificationContentActivity> {
  private final Provider<Localization> mLocalizationProvider;

  private final Provider<PFENotificationService> pfeNotificationServiceProvider;

  public NotificationContentActivity_MembersInjector(Provider<Localization> mLocalizationProvider, Provider<PFENotificationService> pfeNotificationServiceProvider) {  
    // These asserts only run when assertions are enabled; otherwise a null provider is stored and
    // fails later at get().
    assert mLocalizationProvider != null;
    this.mLocalizationProvider = mLocalizationProvider;
    assert pfeNotificationServiceProvider != null;
    this.pfeNotificationServiceProvider = pfeNotificationServiceProvider;
  }

  public static MembersInjector<NotificationContentActivity> create(Provider<Localization> mLocalizationProvider, Provider<PFENotificationService> pfeNotificationServiceProvider) {  
      return new NotificationContentActivity_MembersInjector(mLocalizationProvider, pfeNotificationServiceProvider);
  }

  @Override
  public void injectMembers(NotificationContentActivity instance) {  
    // The null check comes before any provider is asked, so no provider is invoked for a null
    // target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called again on every injection, so repeated injection may or may not yield the
    // same object, depending on the provider.
    instance.mLocalization = mLocalizationProvider.get();
    instance.pfeNotificationService = pfeNotificationServiceProvider.get();
  }
}
