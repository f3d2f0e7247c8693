/*
 * Dagger factory that builds a new MShopNavMenuInitializer on every get() call, combining five
 * injected providers with two services looked up in ShopKit at build time. The constructor and
 * create() only store the providers, so nothing is resolved until get() runs, and no initializer
 * is cached between calls. The menu data service is fetched with getService. The beta program
 * service is fetched with getServiceOrNull and wrapped in OptionalService.ofNullable, so the
 * initializer receives an empty optional rather than null when the service is not registered.
 */
package com.amazon.mShop.menu.platform;

import com.amazon.mShop.menu.rdc.attributes.AttributeEvaluatorService;
import com.amazon.mShop.menu.rdc.service.MenuData2PService;
import com.amazon.mShop.navigation.NavigationService;
import com.amazon.mShop.promoslot.ContentSymphonyPromoSlotItemTypeHandler;
import com.amazon.mShop.promoslot.PromoSlotItemTypeHandler;
import com.amazon.mShop.wonderland.model.WonderlandItemTypeHandler;
import com.amazon.mbp.api.MBPService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.runtime.OptionalService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MShopNavMenuInitializer_Factory implements Factory<MShopNavMenuInitializer> {
  /**
   * Providers are kept rather than their values so each get() call can obtain its dependencies at
   * that moment.
   */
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
    // order must match the MShopNavMenuInitializer constructor exactly. The menu data service and
    // the optional beta program service, which the component binds no provider for, come from the
    // ShopKit registry.
    return new MShopNavMenuInitializer(ShopKitProvider.getService(MenuData2PService.class), attributeEvaluatorServiceProvider.get(), navigationServiceProvider.get(), OptionalService.ofNullable(ShopKitProvider.getServiceOrNull(MBPService.class)), contentSymphonyPromoSlotItemTypeHandlerProvider.get(), promoSlotItemTypeHandlerProvider.get(), wonderlandItemTypeHandlerProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor; it does no null checks, so a null
   * provider only fails when get() dereferences it.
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
