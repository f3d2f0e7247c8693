/*
 * Gives Dagger the module's ModuleInformation and refuses a null result; the module is asked again
 * on each get, with no caching here.
 */
package com.amazon.shopkit.service.marketplaceresources.impl;

import com.amazon.shopkit.runtime.ModuleInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
public final class MarketplaceResourcesSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory
		implements Factory<ModuleInformation> {
	private final MarketplaceResourcesSubcomponentShopKitDaggerModule module;

	public MarketplaceResourcesSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(
			MarketplaceResourcesSubcomponentShopKitDaggerModule module) {
		this.module = module;
	}

	@Override
	public ModuleInformation get() {
		// If the module returns null, checkNotNull throws a NullPointerException with this message
		// rather than handing the null on.
		return Preconditions.checkNotNull(module.providesModuleInformation(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<ModuleInformation> create(
			MarketplaceResourcesSubcomponentShopKitDaggerModule module) {
		return new MarketplaceResourcesSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(module);
	}
}
