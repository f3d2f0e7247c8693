/*
 * Dagger members injector that fills NavigationService's mSsnapServiceOptionalService field from a
 * provider. injectMembers rejects a null instance with NullPointerException, then calls the
 * provider once per injection and writes the result into the field. create is a static shortcut
 * for the constructor.
 */
package com.amazon.mShop.navigation;

import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.shopkit.runtime.OptionalService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavigationService_MembersInjector
  implements MembersInjector<NavigationService> {
  private final Provider<OptionalService<SsnapService>> mSsnapServiceOptionalServiceProvider;

  public NavigationService_MembersInjector(
      Provider<OptionalService<SsnapService>> mSsnapServiceOptionalServiceProvider) {
    assert mSsnapServiceOptionalServiceProvider != null;
    this.mSsnapServiceOptionalServiceProvider = mSsnapServiceOptionalServiceProvider;
  }

  public static MembersInjector<NavigationService> create(
      Provider<OptionalService<SsnapService>> mSsnapServiceOptionalServiceProvider) {
    return new NavigationService_MembersInjector(mSsnapServiceOptionalServiceProvider);
  }

  @Override
  public void injectMembers(NavigationService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is assigned directly, so it must stay visible to this class, that is, not private
    // in NavigationService.
    instance.mSsnapServiceOptionalService = mSsnapServiceOptionalServiceProvider.get();
  }
}
