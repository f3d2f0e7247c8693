/*
 * Supplies the subcomponent with two bindings: a ModuleInformation that names
 * ApplicationInformationModule, and an ApplicationInformation that is resolved through the ShopKit
 * service provider. The service provider arrives as a Lazy, so it is created only after the owning
 * module has been initialized for the service.
 */
package com.amazon.shopkit.service.applicationinformation.impl;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class ApplicationInformationSubcomponentShopKitDaggerModule {
	@Provides
	@Singleton
	public ModuleInformation providesModuleInformation() {
		// Uses the canonical class name of ApplicationInformationModule, the same string that
		// appears in the build information tables.
		return new ModuleInformationImpl(ApplicationInformationModule.class.getCanonicalName());
	}

	@Provides
	public ApplicationInformation providesApplicationInformation(Lazy<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider, ModuleInformation moduleInformation, ShopKitModuleInitializer moduleInitializer) {
		// Must run before the Lazy is resolved. Resolving it runs
		// ApplicationInformationModule.providesApplicationInformation(), which reads the static
		// subcomponent that ApplicationInformationModule.initialize() sets. The service key has to
		// match the entry in ShopKitModuleBuildInformationImpl's service owner map.
		moduleInitializer.initializeModuleForService("com.amazon.shopkit.service.applicationinformation.ApplicationInformation");
		// Unscoped, so each injection asks the service provider again, passing this module's
		// information as the caller.
		return shopKitServiceProvider.get().get(moduleInformation);
	}
}
