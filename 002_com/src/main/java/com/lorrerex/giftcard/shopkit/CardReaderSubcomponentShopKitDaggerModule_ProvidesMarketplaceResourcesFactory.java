/*
 * Dagger factory that builds MarketplaceResources by calling the module's provides method. It
 * holds the module and three providers. Each get call resolves the module information and the
 * module initializer, wraps the service provider in a lazy double-checked holder, and rejects a
 * null result.
 */
package com.lorrerex.giftcard.shopkit;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory that provides marketplace resources to the card reader subcomponent.
 */
public final class CardReaderSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory
		implements Factory<MarketplaceResources> {
	private final CardReaderSubcomponentShopKitDaggerModule module;

	/**
	 * Never read directly; get wraps it in a Lazy, so the ShopKit service provider is resolved
	 * only when the module method calls get on that Lazy.
	 */
	private final Provider<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider;

	private final Provider<ModuleInformation> moduleInformationProvider;

	private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

	public CardReaderSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory(
			CardReaderSubcomponentShopKitDaggerModule module,
			Provider<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider,
			Provider<ModuleInformation> moduleInformationProvider,
			Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
		// These asserts run only when assertions are enabled; otherwise null arguments are stored
		// unchecked.
		assert module != null;
		this.module = module;
		assert shopKitServiceProvider != null;
		this.shopKitServiceProvider = shopKitServiceProvider;
		assert moduleInformationProvider != null;
		this.moduleInformationProvider = moduleInformationProvider;
		assert shopKitModuleInitializerProvider != null;
		this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
	}

	@Override
	public MarketplaceResources get() {
		// A new Lazy is made on every call, so the resolved service provider is not kept between
		// calls. A null from the module method raises a NullPointerException carrying this
		// message.
		return Preconditions.checkNotNull(
				module.providesMarketplaceResources(
						DoubleCheck.lazy(shopKitServiceProvider),
						moduleInformationProvider.get(),
						shopKitModuleInitializerProvider.get()),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	/**
	 * Static entry point that does the same as calling the constructor.
	 */
	public static Factory<MarketplaceResources> create(
			CardReaderSubcomponentShopKitDaggerModule module,
			Provider<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider,
			Provider<ModuleInformation> moduleInformationProvider,
			Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
		return new CardReaderSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory(
				module,
				shopKitServiceProvider,
				moduleInformationProvider,
				shopKitModuleInitializerProvider);
	}
}
