/*
 * Dagger factory that returns the module's ModuleInformation by calling its provides method on
 * each get, and throws if that method returns null.
 */
package com.lorrerex.giftcard.shopkit;

import com.amazon.shopkit.runtime.ModuleInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory that provides the module information to the card reader subcomponent.
 */
public final class CardReaderSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory
		implements Factory<ModuleInformation> {
	private final CardReaderSubcomponentShopKitDaggerModule module;

	public CardReaderSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(
			CardReaderSubcomponentShopKitDaggerModule module) {
		// Checked only when assertions are enabled.
		assert module != null;
		this.module = module;
	}

	@Override
	public ModuleInformation get() {
		// Nothing is cached here; each call runs the provides method again, which constructs a new
		// ModuleInformationImpl.
		return Preconditions.checkNotNull(
				module.providesModuleInformation(),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<ModuleInformation> create(
			CardReaderSubcomponentShopKitDaggerModule module) {
		return new CardReaderSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(
				module);
	}
}
