/*
 * Hands a WonderlandChevron its chevron utility through Dagger members injection. The provider
 * kept by create or the constructor is queried only in injectMembers, and its result is written
 * straight into the chevron's package-visible field.
 */
package com.amazon.mShop.wonderland;

import com.amazon.mShop.wonderland.util.WonderlandChevronUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WonderlandChevron_MembersInjector implements MembersInjector<WonderlandChevron> {
  private final Provider<WonderlandChevronUtil> mWonderlandChevronUtilProvider;

  public WonderlandChevron_MembersInjector(
      Provider<WonderlandChevronUtil> mWonderlandChevronUtilProvider) {
    this.mWonderlandChevronUtilProvider = mWonderlandChevronUtilProvider;
  }

  public static MembersInjector<WonderlandChevron> create(
      Provider<WonderlandChevronUtil> mWonderlandChevronUtilProvider) {
    return new WonderlandChevron_MembersInjector(mWonderlandChevronUtilProvider);
  }

  @Override
  public void injectMembers(WonderlandChevron instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call to injectMembers issues a new get on the provider.
    instance.mWonderlandChevronUtil = mWonderlandChevronUtilProvider.get();
  }
}
