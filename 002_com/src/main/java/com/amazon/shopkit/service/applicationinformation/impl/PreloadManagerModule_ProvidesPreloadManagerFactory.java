/*
 * Dagger factory that calls the module's providesPreloadManager() on each get() and checks the
 * result for null.
 */
package com.amazon.shopkit.service.applicationinformation.impl;

import com.amazon.appmanager.lib.PreloadManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreloadManagerModule_ProvidesPreloadManagerFactory implements
		Factory<PreloadManager> {
	private final PreloadManagerModule module;

	public PreloadManagerModule_ProvidesPreloadManagerFactory(
			PreloadManagerModule module) {
		this.module = module;
	}

	@Override
	public PreloadManager get() {
		// Throws NullPointerException with this message if PreloadManager.getDefault() returns
		// null.
		return Preconditions.checkNotNull(module.providesPreloadManager(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<PreloadManager> create(
			PreloadManagerModule module) {
		return new PreloadManagerModule_ProvidesPreloadManagerFactory(module);
	}
}
