/*
 * Sets the device-context field of a NotificationProviderFactory from a Provider, which lets
 * newNotificationProvider tell Fire devices apart. Each injectMembers call asks the Provider for a
 * value again. A null target raises NullPointerException, while the null check on the Provider
 * itself runs only when assertions are enabled.
 */
package com.amazon.mShop.pushnotification;

import com.amazon.mShop.firedevicecontext.FireDeviceContextService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationProviderFactory_MembersInjector
    implements MembersInjector<NotificationProviderFactory> {
  private final Provider<FireDeviceContextService> mFireDeviceContextServiceProvider;

  public NotificationProviderFactory_MembersInjector(
      Provider<FireDeviceContextService> mFireDeviceContextServiceProvider) {
    assert mFireDeviceContextServiceProvider != null;
    this.mFireDeviceContextServiceProvider = mFireDeviceContextServiceProvider;
  }

  @Override
  public void injectMembers(NotificationProviderFactory instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mFireDeviceContextService = mFireDeviceContextServiceProvider.get();
  }

  public static MembersInjector<NotificationProviderFactory> create(
      Provider<FireDeviceContextService> mFireDeviceContextServiceProvider) {
    return new NotificationProviderFactory_MembersInjector(mFireDeviceContextServiceProvider);
  }
}
