package com.amazon.mShop.menu.platform;

import com.amazon.mShop.menu.rdc.attributes.AttributeEvaluatorService;
import com.amazon.mShop.navigation.NavigationService;
import com.amazon.mShop.promoslot.ContentSymphonyPromoSlotItemTypeHandler;
import com.amazon.mShop.promoslot.PromoSlotItemTypeHandler;
import com.amazon.mShop.wonderland.model.WonderlandItemTypeHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a new MShopNavMenuInitializer on every get call and keeps one
 * provider per constructor dependency.
 */
public final class MShopNavMenuInitializer_Factory implements Factory<MShopNavMenuInitializer> {
  private final Provider<AttributeEvaluatorService> attributeEvaluatorServiceProvider;

  private final Provider<NavigationService> navigationServiceProvider;

  private final Provider<ContentSymphonyPromoSlotItemTypeHandler> contentSymphonyPromoSlotItemTypeHandlerProvider;

  private final Provider<PromoSlotItemTypeHandler> promoSlotItemTypeHandlerProvider;

  private final Provider<WonderlandItemTypeHandler> wonderlandItemTypeHandlerProvider;

  public MShopNavMenuInitializer_Factory(
      Provider<AttributeEvaluatorService> attributeEvaluatorServiceProvider,
      Provider<NavigationService> navigationServiceProvider,
      Provider<ContentSymphonyPromoSlotItemTypeHandler> contentSymphonyPromoSlotItemTypeHandlerProvider,
      Provider<PromoSlotItemTypeHandler> promoSlotItemTypeHandlerProvider,
      Provider<WonderlandItemTypeHandler> wonderlandItemTypeHandlerProvider) {
    this.attributeEvaluatorServiceProvider = attributeEvaluatorServiceProvider;
    this.navigationServiceProvider = navigationServiceProvider;
    this.contentSymphonyPromoSlotItemTypeHandlerProvider = contentSymphonyPromoSlotItemTypeHandlerProvider;
    this.promoSlotItemTypeHandlerProvider = promoSlotItemTypeHandlerProvider;
    this.wonderlandItemTypeHandlerProvider = wonderlandItemTypeHandlerProvider;
  }

  @Override
  public MShopNavMenuInitializer get() {
    // Each provider is resolved once per call, in constructor parameter order, so this argument
    // order must match the MShopNavMenuInitializer constructor exactly.
    return new MShopNavMenuInitializer(attributeEvaluatorServiceProvider.get(), navigationServiceProvider.get(), contentSymphonyPromoSlotItemTypeHandlerProvider.get(), promoSlotItemTypeHandlerProvider.get(), wonderlandItemTypeHandlerProvider.get());
  }

  /**
   * Static entry point for the component; it only stores the providers and resolves nothing until
   * get is called.
   */
  public static Factory<MShopNavMenuInitializer> create(
      Provider<AttributeEvaluatorService> attributeEvaluatorServiceProvider,
      Provider<NavigationService> navigationServiceProvider,
      Provider<ContentSymphonyPromoSlotItemTypeHandler> contentSymphonyPromoSlotItemTypeHandlerProvider,
      Provider<PromoSlotItemTypeHandler> promoSlotItemTypeHandlerProvider,
      Provider<WonderlandItemTypeHandler> wonderlandItemTypeHandlerProvider) {
    return new MShopNavMenuInitializer_Factory(attributeEvaluatorServiceProvider, navigationServiceProvider, contentSymphonyPromoSlotItemTypeHandlerProvider, promoSlotItemTypeHandlerProvider, wonderlandItemTypeHandlerProvider);
  }
}
