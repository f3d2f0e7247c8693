/*
 * Wraps SsnapFrameworkShopKitDaggerModule.providesSsnapService as a Factory<SsnapService>. Its
 * references are fixed at construction, and each get() pulls fresh values from the information and
 * initializer providers before it calls the module.
 */
package com.amazon.mobile.ssnap.shopkit;

import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SsnapFrameworkShopKitDaggerModule_ProvidesSsnapServiceFactory implements Factory<SsnapService> {
	private final SsnapFrameworkShopKitDaggerModule module;

	private final Provider<ShopKitServiceProvider<SsnapService>> shopKitServiceProvider;

	private final Provider<ModuleInformation> moduleInformationProvider;

	private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

	public SsnapFrameworkShopKitDaggerModule_ProvidesSsnapServiceFactory(
			SsnapFrameworkShopKitDaggerModule module,
			Provider<ShopKitServiceProvider<SsnapService>> shopKitServiceProvider,
			Provider<ModuleInformation> moduleInformationProvider,
			Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
		// Assertions are checked only with -ea, so without that flag a null here is accepted
		// silently.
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
	public SsnapService get() {
		// The module receives the ShopKitServiceProvider as a Lazy, so the provider is resolved
		// only if the module calls get() on it, and at most once per Lazy; a new Lazy is built on
		// every call. A null returned by the module raises NullPointerException.
		return Preconditions.checkNotNull(
				module.providesSsnapService(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
	}

	/**
	 * Builds a new factory on each call; nothing is cached here.
	 */
	public static Factory<SsnapService> create(
			SsnapFrameworkShopKitDaggerModule module,
			Provider<ShopKitServiceProvider<SsnapService>> shopKitServiceProvider,
			Provider<ModuleInformation> moduleInformationProvider,
			Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
		return new SsnapFrameworkShopKitDaggerModule_ProvidesSsnapServiceFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
	}
}
