/*
 * Fills the notificationHub field of ChromeNotificationIconModel from a Provider. Each
 * injectMembers call asks the provider for a value, so a provider that returns new instances gives
 * each model its own. The field is package-private, which lets this class in the same package
 * assign it directly.
 */
package com.amazon.mShop.chrome.actionbar.model;

import com.amazon.android.oma.hub.api.NotificationHubService;
import com.amazon.shopkit.runtime.OptionalService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChromeNotificationIconModel_MembersInjector implements MembersInjector<ChromeNotificationIconModel> {
  private final Provider<OptionalService<NotificationHubService>> notificationHubProvider;

  public ChromeNotificationIconModel_MembersInjector(
      Provider<OptionalService<NotificationHubService>> notificationHubProvider) {
    this.notificationHubProvider = notificationHubProvider;
  }

  public static MembersInjector<ChromeNotificationIconModel> create(
      Provider<OptionalService<NotificationHubService>> notificationHubProvider) {
    return new ChromeNotificationIconModel_MembersInjector(notificationHubProvider);
  }

  @Override
  public void injectMembers(ChromeNotificationIconModel instance) {
    // A null target fails fast with NullPointerException before the provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.notificationHub = notificationHubProvider.get();
  }
}
