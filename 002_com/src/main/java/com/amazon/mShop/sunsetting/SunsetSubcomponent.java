/*
 * Declares the Singleton-scoped Dagger subcomponent for sunsetting, built from
 * SunsetSubcomponentShopKitDaggerModule. Two getters expose services to plain code such as
 * SunsetShopKitModule.initialize, and the inject methods fill the @Inject members of objects that
 * are created elsewhere.
 */
package com.amazon.mShop.sunsetting;

import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.sunsetting.control.OSSunsetFragment;
import com.amazon.mShop.sunsetting.control.RuleEvaluator;
import com.amazon.mShop.sunsetting.control.SunsetJsonParser;
import com.amazon.mShop.sunsetting.control.SunsetStartupTask;
import com.amazon.mShop.sunsetting.control.SunsetUpgradeFragment;
import com.amazon.mShop.sunsetting.utils.ApplicationInformationProvider;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Subcomponent;

import javax.inject.Singleton;

@Singleton
@Subcomponent(modules = SunsetSubcomponentShopKitDaggerModule.class)
public interface SunsetSubcomponent {

    // Exposed dependencies
    StartupTaskService getStartupTaskService();
    MarketplaceResources getMarketplaceResources();

    // Members injection targets
    void inject(SunsetShopKitModule module);
    /**
     * Each inject call must come after the object is constructed and before its injected members
     * are read; until then those members stay unset.
     */
    void inject(OSSunsetFragment fragment);
    void inject(RuleEvaluator evaluator);
    void inject(SunsetJsonParser parser);
    void inject(SunsetStartupTask startupTask);
    void inject(SunsetUpgradeFragment upgradeFragment);
    void inject(ApplicationInformationProvider applicationInformationProvider);
}
