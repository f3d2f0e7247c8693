package com.amazon.mShop.promoslot;

import dagger.internal.Factory;

/**
 * Dagger Factory for PromoSlotItemTypeHandler. Each get() builds a new instance.
 */
public enum PromoSlotItemTypeHandler_Factory implements Factory<PromoSlotItemTypeHandler> {
  INSTANCE;

  @Override
  public PromoSlotItemTypeHandler get() {
    return new PromoSlotItemTypeHandler();
  }

  public static Factory<PromoSlotItemTypeHandler> create() {
    return INSTANCE;
  }
}
