/*
 * Fills three injectable fields of an already built PushNotificationManager: localization, the
 * optional notification hub service and the PFE notification service. The constructor or create
 * keeps one provider per field; injectMembers then pulls a value from each provider in a fixed
 * order and assigns it to the matching field on the given instance.
 */
package com.amazon.mShop.pushnotification;

import com.amazon.android.oma.hub.api.NotificationHubService;
import com.amazon.mShop.pushnotification.service.PFENotificationService;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PushNotificationManager_MembersInjector implements MembersInjector<PushNotificationManager> {
  private final Provider<Localization> mLocalizationProvider;

  /**
   * The provider yields the OptionalService wrapper, so the manager's field receives that wrapper,
   * never a bare NotificationHubService.
   */
  private final Provider<OptionalService<NotificationHubService>> mNotificationHubServiceProvider;

  private final Provider<PFENotificationService> pfeNotificationServiceProvider;

  public PushNotificationManager_MembersInjector(Provider<Localization> mLocalizationProvider, Provider<OptionalService<NotificationHubService>> mNotificationHubServiceProvider, Provider<PFENotificationService> pfeNotificationServiceProvider) {  
    // Enforced only with assertions enabled; without them a null provider surfaces as a
    // NullPointerException at injection time.
    assert mLocalizationProvider != null;
    this.mLocalizationProvider = mLocalizationProvider;
    assert mNotificationHubServiceProvider != null;
    this.mNotificationHubServiceProvider = mNotificationHubServiceProvider;
    assert pfeNotificationServiceProvider != null;
    this.pfeNotificationServiceProvider = pfeNotificationServiceProvider;
  }

  public static MembersInjector<PushNotificationManager> create(Provider<Localization> mLocalizationProvider, Provider<OptionalService<NotificationHubService>> mNotificationHubServiceProvider, Provider<PFENotificationService> pfeNotificationServiceProvider) {  
      return new PushNotificationManager_MembersInjector(mLocalizationProvider, mNotificationHubServiceProvider, pfeNotificationServiceProvider);
  }

  @Override
  public void injectMembers(PushNotificationManager instance) {  
    // Rejecting null first means no provider is asked for a value when there is nowhere to put it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set one after another, so if a later provider's get() throws, the earlier fields
    // are already assigned and the rest keep their old values.
    instance.mLocalization = mLocalizationProvider.get();
    instance.mNotificationHubService = mNotificationHubServiceProvider.get();
    instance.pfeNotificationService = pfeNotificationServiceProvider.get();
  }
}
