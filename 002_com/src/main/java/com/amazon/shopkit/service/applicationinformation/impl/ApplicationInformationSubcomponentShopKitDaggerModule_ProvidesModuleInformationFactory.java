/*
 * Dagger factory that returns the module's ModuleInformation on each get() and checks that the
 * result is not null.
 */
package com.amazon.shopkit.service.applicationinformation.impl;

import com.amazon.shopkit.runtime.ModuleInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationInformationSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory
		implements Factory<ModuleInformation> {
	private final ApplicationInformationSubcomponentShopKitDaggerModule module;

	public ApplicationInformationSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(
			ApplicationInformationSubcomponentShopKitDaggerModule module) {
		this.module = module;
	}

	@Override
	public ModuleInformation get() {
		// The module method builds a new ModuleInformationImpl on every call; this factory does
		// not cache it.
		return Preconditions.checkNotNull(module.providesModuleInformation(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<ModuleInformation> create(
			ApplicationInformationSubcomponentShopKitDaggerModule module) {
		return new ApplicationInformationSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(module);
	}
}
