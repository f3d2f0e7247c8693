/*
 * Dagger injector that fills BottomTabMe's notificationHub and appIconBadging fields from two
 * providers held since construction. create is a static factory with the same arguments as the
 * constructor. Each injectMembers call asks both providers again, so the instance receives
 * whatever they hand out at that moment.
 */
package com.amazon.mShop.bottomTabs;

import com.amazon.android.oma.badging.api.AppIconBadgingService;
import com.amazon.android.oma.hub.api.NotificationHubService;
import com.amazon.shopkit.runtime.OptionalService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The injector of {@link BottomTabMe}.
 */
public final class BottomTabMe_MembersInjector implements MembersInjector<BottomTabMe> {
  private final Provider<OptionalService<NotificationHubService>> notificationHubProvider;
  private final Provider<OptionalService<AppIconBadgingService>> appIconBadgingProvider;

  /**
   * Constructs the BottomTabMe_MembersInjector instance.
   *
   * @param notificationHubProvider the {@link NotificationHubService} provider
   * @param appIconBadgingProvider the {@link AppIconBadgingService} provider
   */
  public BottomTabMe_MembersInjector(
      Provider<OptionalService<NotificationHubService>> notificationHubProvider,
      Provider<OptionalService<AppIconBadgingService>> appIconBadgingProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails later with a NullPointerException during injection.
    assert notificationHubProvider != null;
    this.notificationHubProvider = notificationHubProvider;
    assert appIconBadgingProvider != null;
    this.appIconBadgingProvider = appIconBadgingProvider;
  }

  public static MembersInjector<BottomTabMe> create(
      Provider<OptionalService<NotificationHubService>> notificationHubProvider,
      Provider<OptionalService<AppIconBadgingService>> appIconBadgingProvider) {
    return new BottomTabMe_MembersInjector(notificationHubProvider, appIconBadgingProvider);
  }

  @Override
  public void injectMembers(BottomTabMe instance) {
    // Rejects null explicitly so the caller gets a clear message instead of a bare field-access
    // failure.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.notificationHub = notificationHubProvider.get();
    instance.appIconBadging = appIconBadgingProvider.get();
  }
}
