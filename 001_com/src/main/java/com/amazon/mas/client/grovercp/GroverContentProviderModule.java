/*
 * Dagger module that lets GroverContentProvider be injected, pulling in MasDsClientModule
 * bindings.
 */
package com.amazon.mas.client.grovercp;

import com.amazon.mas.client.deviceservice.MasDsClientModule;

@dagger.Module(
	includes = { MasDsClientModule.class },
	injects = { GroverContentProvider.class },
	complete = true
)
public class GroverContentProviderModule {

}
