/*
 * Supplies, inside the marketplace resources subcomponent, the services of other ShopKit modules
 * plus this one's own. Each service method first asks the module initializer to initialize the
 * module registering that service, named by the service's full class name, then resolves the Lazy
 * ShopKit provider and asks it for the service with this module's information. The Lazy keeps the
 * provider unresolved until after that initialization.
 */
package com.amazon.shopkit.service.marketplaceresources.impl;

import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class MarketplaceResourcesSubcomponentShopKitDaggerModule {
	@Provides
	@Singleton
	public ModuleInformation providesModuleInformation() {
		// Scoped to the subcomponent, so every service method here passes the same information
		// object naming MarketplaceResourcesShopKitModule.
		return new ModuleInformationImpl(MarketplaceResourcesShopKitModule.class.getCanonicalName());
	}

	/**
	 * Initializes the module that owns the service before asking its provider.
	 */
	@Provides
	public MarketplaceResources providesMarketplaceResources(Lazy<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider, ModuleInformation moduleInformation, ShopKitModuleInitializer moduleInitializer) {
		// Coming here from inside MarketplaceResourcesShopKitModule.initialize would start its
		// initialization again, which is why that module builds its startup task only when the
		// task runs.
		moduleInitializer.initializeModuleForService("com.amazon.shopkit.service.marketplaceresources.MarketplaceResources");
		return shopKitServiceProvider.get().get(moduleInformation);
	}

	@Provides
	public ApplicationInformation providesApplicationInformation(Lazy<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider, ModuleInformation moduleInformation, ShopKitModuleInitializer moduleInitializer) {
		moduleInitializer.initializeModuleForService("com.amazon.shopkit.service.applicationinformation.ApplicationInformation");
		return shopKitServiceProvider.get().get(moduleInformation);
	}

	@Provides
	public SsnapService providesSsnapService(Lazy<ShopKitServiceProvider<SsnapService>> shopKitServiceProvider, ModuleInformation moduleInformation, ShopKitModuleInitializer moduleInitializer) {
		moduleInitializer.initializeModuleForService("com.amazon.mobile.ssnap.api.SsnapService");
		return shopKitServiceProvider.get().get(moduleInformation);
	}

	/**
	 * Unscoped like the other service methods, so each injection repeats the initializer call and
	 * the provider lookup.
	 */
	@Provides
	public StartupTaskService providesStartupTaskService(Lazy<ShopKitServiceProvider<StartupTaskService>> shopKitServiceProvider, ModuleInformation moduleInformation, ShopKitModuleInitializer moduleInitializer) {
		moduleInitializer.initializeModuleForService("com.amazon.mShop.android.startupTask.api.StartupTaskService");
		return shopKitServiceProvider.get().get(moduleInformation);
	}
}
