/*
 * Registers navigation menu dependencies with the injected services, as a side effect of
 * construction. The constructor stores its arguments and then, in order, adds attribute
 * evaluators, navigation handlers, menu item overrides, and promo slot and Wonderland item type
 * handlers under the "AppNav" menu key. Navigation handlers and overrides are merged from debug,
 * beta and production sets into one map before they are registered, and later sets replace earlier
 * entries with the same key.
 */
package com.amazon.mShop.menu.platform;

import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.menu.rdc.attributes.AttributeEvaluator;
import com.amazon.mShop.menu.rdc.attributes.AttributeEvaluatorService;
import com.amazon.mShop.menu.rdc.processor.MenuItemOverride;
import com.amazon.mShop.menu.rdc.service.MenuData2PService;
import com.amazon.mShop.navigation.NavigationHandler;
import com.amazon.mShop.navigation.NavigationService;
import com.amazon.mShop.promoslot.ContentSymphonyPromoSlotItemTypeHandler;
import com.amazon.mShop.promoslot.PromoSlotItemTypeHandler;
import com.amazon.mShop.wonderland.model.WonderlandItemTypeHandler;
import com.amazon.mbp.api.MBPService;
import com.amazon.shopkit.runtime.OptionalService;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Initialize all of the required dependencies for the navigation menu framework.
 */
public class MShopNavMenuInitializer {

    /**
     * Fields are read only by the private initialize methods, which only the constructor calls.
     */
    private final MenuData2PService mMenuDataService;
    private final AttributeEvaluatorService mAttributeEvaluatorService;
    private final NavigationService mNavigationService;
    private final ContentSymphonyPromoSlotItemTypeHandler mContentSymphonyPromoSlotItemTypeHandler;
    private final OptionalService<MBPService> mMbpService;
    private final PromoSlotItemTypeHandler mPromoSlotItemTypeHandler;
    private final WonderlandItemTypeHandler mWonderlandItemTypeHandler;

    /**
     * Creates a new {@link MShopNavMenuInitializer}.
     * @param menuDataService {@link MenuData2PService}.
     * @param attributeEvaluatorService {@link AttributeEvaluatorService}.
     * @param navigationService {@link NavigationService}.
     * @param mbpService {@link MBPService}.
     * @param contentSymphonyPromoSlotItemTypeHandler {@link ContentSymphonyPromoSlotItemTypeHandler}
     * @param promoSlotItemTypeHandler {@link PromoSlotItemTypeHandler}.
     * @param wonderlandItemTypeHandler {@link WonderlandItemTypeHandler}.
     */
    @Inject
    public MShopNavMenuInitializer(
            MenuData2PService menuDataService,
            AttributeEvaluatorService attributeEvaluatorService,
            NavigationService navigationService,
            OptionalService<MBPService> mbpService,
            ContentSymphonyPromoSlotItemTypeHandler contentSymphonyPromoSlotItemTypeHandler,
            PromoSlotItemTypeHandler promoSlotItemTypeHandler,
            WonderlandItemTypeHandler wonderlandItemTypeHandler) {
        // Assignments must come before the initialize calls, because those methods read the
        // fields.
        mMenuDataService = menuDataService;
        mAttributeEvaluatorService = attributeEvaluatorService;
        mNavigationService = navigationService;
        mContentSymphonyPromoSlotItemTypeHandler = contentSymphonyPromoSlotItemTypeHandler;
        mMbpService = mbpService;
        mPromoSlotItemTypeHandler = promoSlotItemTypeHandler;
        mWonderlandItemTypeHandler = wonderlandItemTypeHandler;
        initializeAppAttributes();
        initializeNavigationHandlers();
        initializeMenuItemOverrides();
        initializePromoSlotItemHandlers();
        initializeWonderlandItemHandlers();
    }

    // ***********************************************************************************************
    //                                      INTERNAL METHODS
    // ***********************************************************************************************

    private void initializeAppAttributes() {
        // Production attribute evaluators are copied one by one into the evaluator service under
        // their own keys.
        for (Map.Entry<String, AttributeEvaluator> entry : ChromeShopkitModule.getSubcomponent()
                .getProdAppAttributeEvaluators().getEvaluators().entrySet()) {
            mAttributeEvaluatorService.addEvaluator(entry.getKey(), entry.getValue());
        }
    }

    private void initializeNavigationHandlers() {
        Map<String, NavigationHandler> navigationHandlers = new HashMap<>();

        // Debug handlers go in first so that beta and production entries with the same key
        // override them.
        if (DebugSettings.DEBUG_ENABLED) {
            navigationHandlers.putAll(ChromeShopkitModule.getSubcomponent().getDebugNavigationHandlers().getNavigationHandlers());
        }

        if (betaBuild()) {
            navigationHandlers.putAll(ChromeShopkitModule.getSubcomponent().getBetaNavigationHandlers().getNavigationHandlers());
        }

        // Production goes in last and wins every key clash; if both the debug and production sets
        // map "x", the production handler is the one registered.
        navigationHandlers.putAll(ChromeShopkitModule.getSubcomponent().getProductionNavigationHandlers().getNavigationHandlers());

        // HashMap iteration order is unspecified, so handlers are not registered in any defined
        // order.
        for (Map.Entry<String, NavigationHandler> entry : navigationHandlers.entrySet()) {
            mNavigationService.addNavigationHandler(entry.getKey(), entry.getValue());
        }
    }

    private void initializeMenuItemOverrides() {
        // Same debug, beta, production layering as the navigation handlers, with production
        // overrides taking precedence.
        Map<String, MenuItemOverride> menuItemOverrides = new HashMap<>();

        if (DebugSettings.DEBUG_ENABLED) {
            menuItemOverrides.putAll(ChromeShopkitModule.getSubcomponent().getDebugMenuItemOverrides()
                    .getOverrides());
        }

        if (betaBuild()) {
            menuItemOverrides.putAll(ChromeShopkitModule.getSubcomponent().getBetaMenuItemOverrides()
                    .getOverrides());
        }

        menuItemOverrides.putAll(ChromeShopkitModule.getSubcomponent().getProdMenuItemOverrides()
                .getOverrides());

        for (Map.Entry<String, MenuItemOverride> entry : menuItemOverrides.entrySet()) {
            // Every override is registered under the "AppNav" menu key.
            mMenuDataService.addMenuItemOverride("AppNav",
                    entry.getKey(), entry.getValue());
        }
    }

    private void initializePromoSlotItemHandlers() {
        // Both promo slot handlers are added for "AppNav", the plain one before the content one.
        mMenuDataService.addItemTypeHandler("AppNav", mPromoSlotItemTypeHandler);
        mMenuDataService.addItemTypeHandler("AppNav", mContentSymphonyPromoSlotItemTypeHandler);
    }

    private void initializeWonderlandItemHandlers() {
        mMenuDataService.addItemTypeHandler("AppNav", mWonderlandItemTypeHandler);
    }

    /**
     * False when the MBP service is null, absent, or does not support the beta program; the checks
     * short-circuit so get() is only called on a present service.
     */
    private boolean betaBuild() {
        return mMbpService != null && mMbpService.isPresent() && mMbpService.get().isBetaProgramSupported();
    }
}
