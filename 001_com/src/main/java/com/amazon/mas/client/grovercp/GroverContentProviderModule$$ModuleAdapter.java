/*
 * Dagger adapter describing GroverContentProviderModule: it may inject the provider's members, has
 * no static injections and includes the device service module.
 */
package com.amazon.mas.client.grovercp;

import com.amazon.mas.client.deviceservice.MasDsClientModule;

import dagger.internal.ModuleAdapter;

/**
 * Module adapter for {@link GroverContentProviderModule}.
 */
public final class GroverContentProviderModule$$ModuleAdapter extends ModuleAdapter<GroverContentProviderModule> {
	
	private static final String[] INJECTS = { "members/com.amazon.mas.client.grovercp.GroverContentProvider" };
	
	private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[0];
	
	private static final Class<?>[] INCLUDES = new Class<?>[] { MasDsClientModule.class };

	public GroverContentProviderModule$$ModuleAdapter() {
		// The booleans mark the module as not overriding and as complete, matching the
		// annotation's complete = true; newModule builds a plain instance.
		super(GroverContentProviderModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
	}

	/** {@inheritDoc} */
	@Override
	public GroverContentProviderModule newModule() {
		return new GroverContentProviderModule();
	}
	
}
