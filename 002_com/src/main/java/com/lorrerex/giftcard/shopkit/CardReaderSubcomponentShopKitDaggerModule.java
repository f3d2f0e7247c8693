package com.lorrerex.giftcard.shopkit;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * The DaggerModule for the card reader subcomponent. Keeps track of dependencies for
 * the card reader.
 */
@dagger.Module
public final class CardReaderSubcomponentShopKitDaggerModule {
	/**
	 * Provides the information specific to this module
	 *
	 * @return The module information
	 */
	@Provides
	@Singleton
	public ModuleInformation providesModuleInformation() {
		// Identifies this module by the canonical name of CardReaderShopkitModule. The binding is
		// singleton-scoped, so there is one instance per component.
		return new ModuleInformationImpl(CardReaderShopkitModule.class.getCanonicalName());
	}

	/**
	 * Provides the MarketplaceResources service
	 *
	 * @param shopKitServiceProvider A lazy provider of the ShopKitServiceProvider
	 * @param moduleInformation The module information of this module
	 * @param shopKitModuleInitializer The initializer for other modules
	 * @return The MarketplaceResources service
	 */
	@Provides
	public MarketplaceResources providesMarketplaceResources(
			Lazy<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider,
			final ModuleInformation moduleInformation,
			ShopKitModuleInitializer shopKitModuleInitializer
	) {
		// The module for the service is initialized first. The Lazy keeps the
		// ShopKitServiceProvider from being obtained until after this call.
		shopKitModuleInitializer.initializeModuleForService(
				MarketplaceResources.class.getCanonicalName());
		return shopKitServiceProvider.get().get(moduleInformation);
	}
}
