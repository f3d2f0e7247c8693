/*
 * Implements ChromeComponent with Dagger factories and members-injectors. It is built through
 * Builder, which takes no modules. initialize prepares injectors for the two cart views, each fed
 * by an MShopCartController factory, and a provider for RDCItemAdapter. Each getter makes a fresh
 * factory and calls get() on it, so whether callers share an instance depends on those factories
 * and not on this class.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.bottomTabs.BottomTabCart;
import com.amazon.mShop.bottomTabs.BottomTabCart_MembersInjector;
import com.amazon.mShop.cart.MShopCartController;
import com.amazon.mShop.cart.MShopCartController_Factory;
import com.amazon.mShop.chrome.actionbar.ChromeActionBarCartView;
import com.amazon.mShop.chrome.actionbar.ChromeActionBarCartView_MembersInjector;
import com.amazon.mShop.gno.RDCItemAdapter;
import com.amazon.mShop.gno.RDCItemAdapter_Factory;
import com.amazon.mShop.menu.platform.NavMenuRequiredServicesConfig;
import com.amazon.mShop.menu.rdc.attributes.ProdAppAttributeEvaluators;
import com.amazon.mShop.menu.rdc.attributes.ProdAppAttributeEvaluators_Factory;
import com.amazon.mShop.menu.rdc.attributes.ProdDynamicAppAttributeEvaluators;
import com.amazon.mShop.menu.rdc.attributes.ProdDynamicAppAttributeEvaluators_Factory;
import com.amazon.mShop.menu.rdc.overrides.BetaMenuItemOverrides;
import com.amazon.mShop.menu.rdc.overrides.BetaMenuItemOverrides_Factory;
import com.amazon.mShop.menu.rdc.overrides.DebugMenuItemOverrides;
import com.amazon.mShop.menu.rdc.overrides.DebugMenuItemOverrides_Factory;
import com.amazon.mShop.menu.rdc.overrides.ProdMenuItemOverrides;
import com.amazon.mShop.menu.rdc.overrides.ProdMenuItemOverrides_Factory;
import com.amazon.mShop.navigation.BetaNavigationHandlers;
import com.amazon.mShop.navigation.BetaNavigationHandlers_Factory;
import com.amazon.mShop.navigation.DebugNavigationHandlers;
import com.amazon.mShop.navigation.DebugNavigationHandlers_Factory;
import com.amazon.mShop.navigation.ProdNavigationHandlers;
import com.amazon.mShop.navigation.ProdNavigationHandlers_Factory;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerChromeComponent implements ChromeComponent {
  /**
   * Each injector holds the MShopCartController factory it uses to fill the cart field of its
   * view.
   */
  private MembersInjector<BottomTabCart> bottomTabCartMembersInjector;

  private MembersInjector<ChromeActionBarCartView> chromeActionBarCartViewMembersInjector;

  private Provider<RDCItemAdapter> rDCItemAdapterProvider;

  private DaggerChromeComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static ChromeComponent create() {
    return builder().build();
  }

  private void initialize(final Builder builder) {
    // Two separate MShopCartController factories are made, one for each view type.
    this.bottomTabCartMembersInjector =
        BottomTabCart_MembersInjector.create(MShopCartController_Factory.create());
    this.chromeActionBarCartViewMembersInjector =
        ChromeActionBarCartView_MembersInjector.create(MShopCartController_Factory.create());
    this.rDCItemAdapterProvider =
        RDCItemAdapter_Factory.create(MembersInjectors.<RDCItemAdapter>noOp());
  }

  @Override
  public void inject(BottomTabCart bottomTabCart) {
    bottomTabCartMembersInjector.injectMembers(bottomTabCart);
  }

  @Override
  public void inject(NavMenuRequiredServicesConfig target) {
    // Nothing is injected into NavMenuRequiredServicesConfig, because the no-op injector leaves
    // the target as it is.
    MembersInjectors.<NavMenuRequiredServicesConfig>noOp().injectMembers(target);
  }

  @Override
  public void inject(ChromeActionBarCartView target) {
    chromeActionBarCartViewMembersInjector.injectMembers(target);
  }

  @Override
  public MShopCartController getMShopCartController() {
    // A new factory is made on every call, and this class keeps no MShopCartController of its own
    // even though the interface is marked @Singleton.
    return MShopCartController_Factory.create().get();
  }

  @Override
  public ProdAppAttributeEvaluators getProdAppAttributeEvaluators() {
    return ProdAppAttributeEvaluators_Factory.create().get();
  }

  @Override
  public ProdNavigationHandlers getProductionNavigationHandlers() {
    return ProdNavigationHandlers_Factory.create().get();
  }

  @Override
  public DebugNavigationHandlers getDebugNavigationHandlers() {
    return DebugNavigationHandlers_Factory.create().get();
  }

  @Override
  public BetaNavigationHandlers getBetaNavigationHandlers() {
    return BetaNavigationHandlers_Factory.create().get();
  }

  @Override
  public ProdMenuItemOverrides getProdMenuItemOverrides() {
    return ProdMenuItemOverrides_Factory.create().get();
  }

  @Override
  public BetaMenuItemOverrides getBetaMenuItemOverrides() {
    return BetaMenuItemOverrides_Factory.create().get();
  }

  @Override
  public DebugMenuItemOverrides getDebugMenuItemOverrides() {
    return DebugMenuItemOverrides_Factory.create().get();
  }

  @Override
  public RDCItemAdapter createRDCItemAdapter() {
    // Uses the provider built in initialize instead of making a new factory on each call.
    return rDCItemAdapterProvider.get();
  }

  @Override
  public ProdDynamicAppAttributeEvaluators getProdDynamicAppAttributeEvaluators() {
    return ProdDynamicAppAttributeEvaluators_Factory.create().get();
  }

  public static final class Builder {
    /**
     * The constructor is private, so builder() is the only way to get a Builder.
     */
    private Builder() {
    }

    public ChromeComponent build() {
      // The builder carries no state, and initialize receives it but reads nothing from it.
      return new DaggerChromeComponent(this);
    }
  }
}
