/*
 * Dagger factory for the ApplicationInformation binding. Each get() gathers the module information
 * and the module initializer right away. It wraps the service provider's Provider in a Lazy, so
 * the provider itself is obtained only when the module method asks for it. The module method's
 * result is then checked for null.
 */
package com.amazon.shopkit.service.applicationinformation.impl;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationInformationSubcomponentShopKitDaggerModule_ProvidesApplicationInformationFactory implements
		Factory<ApplicationInformation> {
	private final ApplicationInformationSubcomponentShopKitDaggerModule module;

	/**
	 * Held as a Provider rather than a value, because it must not be resolved before the module
	 * initializer runs.
	 */
	private final Provider<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider;

	private final Provider<ModuleInformation> moduleInformationProvider;

	private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

	public ApplicationInformationSubcomponentShopKitDaggerModule_ProvidesApplicationInformationFactory(
			ApplicationInformationSubcomponentShopKitDaggerModule module,
			Provider<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider,
			Provider<ModuleInformation> moduleInformationProvider,
			Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
		this.module = module;
		this.shopKitServiceProvider = shopKitServiceProvider;
		this.moduleInformationProvider = moduleInformationProvider;
		this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
	}

	@Override
	public ApplicationInformation get() {
		// DoubleCheck.lazy memoizes the provider only within the Lazy it creates. Each get()
		// creates a new Lazy, so the memo lasts for one call only. The module information and the
		// initializer are resolved before the module method runs.
		return Preconditions.checkNotNull(module.providesApplicationInformation(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<ApplicationInformation> create(
			ApplicationInformationSubcomponentShopKitDaggerModule module,
			Provider<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider,
			Provider<ModuleInformation> moduleInformationProvider,
			Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
		return new ApplicationInformationSubcomponentShopKitDaggerModule_ProvidesApplicationInformationFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
	}
}
