/*
 * Dagger members injector for ActionBarCartView. It holds one provider for the cart controller and
 * one for the skin config service, and injectMembers assigns a value from each to the view's
 * fields once the view already exists.
 */
package com.amazon.mShop.actionBar;

import com.amazon.mShop.cart.MShopCartController;
import com.amazon.mShop.skin.SkinConfigService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActionBarCartView_MembersInjector
    implements MembersInjector<ActionBarCartView> {
  private final Provider<MShopCartController> mShopCartControllerProvider;

  private final Provider<SkinConfigService> mSkinConfigServiceProvider;

  public ActionBarCartView_MembersInjector(
      Provider<MShopCartController> mShopCartControllerProvider,
      Provider<SkinConfigService> mSkinConfigServiceProvider) {
    assert mShopCartControllerProvider != null;
    this.mShopCartControllerProvider = mShopCartControllerProvider;
    assert mSkinConfigServiceProvider != null;
    this.mSkinConfigServiceProvider = mSkinConfigServiceProvider;
  }

  /**
   * Static factory returning the injector typed as the interface; it adds nothing to the
   * constructor, so the same null asserts apply.
   */
  public static MembersInjector<ActionBarCartView> create(
      Provider<MShopCartController> mShopCartControllerProvider,
      Provider<SkinConfigService> mSkinConfigServiceProvider) {
    return new ActionBarCartView_MembersInjector(
        mShopCartControllerProvider, mSkinConfigServiceProvider);
  }

  @Override
  public void injectMembers(ActionBarCartView instance) {
    // A null view is rejected before any provider is asked for a value, so in that case no
    // provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mShopCartController = mShopCartControllerProvider.get();
    instance.mSkinConfigService = mSkinConfigServiceProvider.get();
  }
}
