/*
 * Lets Dagger create ContentSymphonyPromoSlotItemTypeHandler. get() asks the stored provider for a
 * PromoSlotManager each time and wraps it in a new handler; create() is the static entry point
 * that builds the factory around that provider.
 */
package com.amazon.mShop.promoslot;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger Factory for ContentSymphonyPromoSlotItemTypeHandler. Each get() builds a new instance
 * around the provider's PromoSlotManager.
 */
public final class ContentSymphonyPromoSlotItemTypeHandler_Factory
    implements Factory<ContentSymphonyPromoSlotItemTypeHandler> {
  private final Provider<PromoSlotManager> promoSlotManagerProvider;

  public ContentSymphonyPromoSlotItemTypeHandler_Factory(Provider<PromoSlotManager> promoSlotManagerProvider) {
    // The assert only runs when assertions are enabled, so a null provider may otherwise fail
    // later, in get().
    assert promoSlotManagerProvider != null;
    this.promoSlotManagerProvider = promoSlotManagerProvider;
  }

  @Override
  public ContentSymphonyPromoSlotItemTypeHandler get() {
    // The handler reads whatever PromoSlotManager the provider gives, so it sees slot content that
    // features have set in that same manager.
    return new ContentSymphonyPromoSlotItemTypeHandler(promoSlotManagerProvider.get());
  }

  public static Factory<ContentSymphonyPromoSlotItemTypeHandler> create(
      Provider<PromoSlotManager> promoSlotManagerProvider) {
    return new ContentSymphonyPromoSlotItemTypeHandler_Factory(promoSlotManagerProvider);
  }
}
