package com.amazon.mShop.promoslot;

import dagger.internal.Factory;

/**
 * Dagger Factory for PromoSlotManager. Each get() builds a new instance.
 */
public enum PromoSlotManager_Factory implements Factory<PromoSlotManager> {
  INSTANCE;

  @Override
  public PromoSlotManager get() {
    return new PromoSlotManager();
  }

  public static Factory<PromoSlotManager> create() {
    return INSTANCE;
  }
}
