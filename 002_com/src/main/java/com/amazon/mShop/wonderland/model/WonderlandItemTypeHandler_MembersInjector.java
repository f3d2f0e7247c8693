/*
 * Sets the chevron helper on each WonderlandItemTypeHandler that WonderlandItemTypeHandler_Factory
 * builds, taking it from a provider, so populate can ask the helper whether the pager has a next
 * page.
 */
package com.amazon.mShop.wonderland.model;

import com.amazon.mShop.wonderland.util.WonderlandChevronUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the chevron helper of a WonderlandItemTypeHandler.
 */
public final class WonderlandItemTypeHandler_MembersInjector
    implements MembersInjector<WonderlandItemTypeHandler> {
  private final Provider<WonderlandChevronUtil> mWonderlandChevronUtilProvider;

  public WonderlandItemTypeHandler_MembersInjector(
      Provider<WonderlandChevronUtil> mWonderlandChevronUtilProvider) {
    assert mWonderlandChevronUtilProvider != null;
    this.mWonderlandChevronUtilProvider = mWonderlandChevronUtilProvider;
  }

  public static MembersInjector<WonderlandItemTypeHandler> create(
      Provider<WonderlandChevronUtil> mWonderlandChevronUtilProvider) {
    return new WonderlandItemTypeHandler_MembersInjector(mWonderlandChevronUtilProvider);
  }

  @Override
  public void injectMembers(WonderlandItemTypeHandler instance) {
    // A null handler fails here at once, with a message, instead of later inside populate.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on each injection rather than once in the constructor.
    instance.mWonderlandChevronUtil = mWonderlandChevronUtilProvider.get();
  }
}
