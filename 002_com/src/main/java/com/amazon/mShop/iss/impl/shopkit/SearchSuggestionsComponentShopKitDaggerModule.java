/*
 * Supplies a Dagger graph with the search suggestions module's identity and an optional MBPService
 * looked up under that identity. The lookup first initializes the module behind the service, then
 * asks a lazily resolved provider for it.
 */
package com.amazon.mShop.iss.impl.shopkit;

import com.amazon.mbp.api.MBPService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class SearchSuggestionsComponentShopKitDaggerModule
{
	@Provides
	@Singleton
	public ModuleInformation providesModuleInformation()
	{
		return new ModuleInformationImpl(
				SearchSuggestionsShopKitModule.class.getCanonicalName()
		);
	}

	@Provides
	public OptionalService<MBPService> providesOptionalMBPService(final Lazy<ShopKitServiceProvider<MBPService>> shopKitServiceProvider, final ModuleInformation moduleInformation, final ShopKitModuleInitializer shopKitModuleInitializer)
	{
		// This runs before the Lazy is resolved on the next line, so the module serving MBPService
		// is set up before its provider is queried. ofNullable turns a null lookup into an empty
		// OptionalService instead of a failure.
		shopKitModuleInitializer.initializeModuleForService("com.amazon.mbp.api.MBPService");
		return OptionalService.ofNullable(shopKitServiceProvider.get().get(moduleInformation));
	}
}
