/*
 * Dagger factory for ApplicationInformationModule's provider method. Each get() calls
 * providesApplicationInformation() again. This factory does not cache the result, so each call
 * builds a new ShopKitServiceProviderBase.
 */
package com.amazon.shopkit.service.applicationinformation.impl;

import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationInformationModule_ProvidesApplicationInformationFactory implements
		Factory<ShopKitServiceProvider<ApplicationInformation>> {
	private final ApplicationInformationModule module;

	public ApplicationInformationModule_ProvidesApplicationInformationFactory(
			ApplicationInformationModule module) {
		this.module = module;
	}

	@Override
	public ShopKitServiceProvider<ApplicationInformation> get() {
		// Dagger's Preconditions.checkNotNull throws NullPointerException with this message if the
		// module method returns null.
		return Preconditions.checkNotNull(module.providesApplicationInformation(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<ShopKitServiceProvider<ApplicationInformation>> create(
			ApplicationInformationModule module) {
		return new ApplicationInformationModule_ProvidesApplicationInformationFactory(module);
	}
}
