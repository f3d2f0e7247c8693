/*
 * Declares a Dagger singleton component for the chrome and navigation-menu objects. Three inject
 * methods fill fields on two cart views and a menu config. The getters return the cart controller,
 * the attribute evaluators, and the navigation handlers and menu overrides for the prod, beta and
 * debug variants. DaggerChromeComponent is the class that implements it.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.bottomTabs.BottomTabCart;
import com.amazon.mShop.cart.MShopCartController;
import com.amazon.mShop.chrome.actionbar.ChromeActionBarCartView;
import com.amazon.mShop.gno.RDCItemAdapter;
import com.amazon.mShop.menu.platform.NavMenuRequiredServicesConfig;
import com.amazon.mShop.menu.rdc.attributes.ProdAppAttributeEvaluators;
import com.amazon.mShop.menu.rdc.attributes.ProdDynamicAppAttributeEvaluators;
import com.amazon.mShop.menu.rdc.overrides.BetaMenuItemOverrides;
import com.amazon.mShop.menu.rdc.overrides.DebugMenuItemOverrides;
import com.amazon.mShop.menu.rdc.overrides.ProdMenuItemOverrides;
import com.amazon.mShop.navigation.BetaNavigationHandlers;
import com.amazon.mShop.navigation.DebugNavigationHandlers;
import com.amazon.mShop.navigation.ProdNavigationHandlers;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component
public interface ChromeComponent {
    void inject(ChromeActionBarCartView target);
    void inject(BottomTabCart bottomTabCart);
    void inject(NavMenuRequiredServicesConfig target);

    MShopCartController getMShopCartController();
    ProdAppAttributeEvaluators getProdAppAttributeEvaluators();
    ProdNavigationHandlers getProductionNavigationHandlers();
    DebugNavigationHandlers getDebugNavigationHandlers();
    BetaNavigationHandlers getBetaNavigationHandlers();
    ProdMenuItemOverrides getProdMenuItemOverrides();
    BetaMenuItemOverrides getBetaMenuItemOverrides();
    DebugMenuItemOverrides getDebugMenuItemOverrides();

    /**
     * In DaggerChromeComponent this is the only method here served by a provider kept from
     * construction; the getters make a new factory on each call.
     */
    RDCItemAdapter createRDCItemAdapter();
    ProdDynamicAppAttributeEvaluators getProdDynamicAppAttributeEvaluators();
}
