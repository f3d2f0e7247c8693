/*
 * Dagger factory written as a single-instance enum: create returns INSTANCE, and each get call
 * builds a new MShopCartController.
 */
package com.amazon.mShop.cart;

import dagger.internal.Factory;

public enum MShopCartController_Factory implements Factory<MShopCartController> {
  INSTANCE;

  @Override
  public MShopCartController get() {
    return new MShopCartController();
  }

  public static Factory<MShopCartController> create() {
    return INSTANCE;
  }
}
