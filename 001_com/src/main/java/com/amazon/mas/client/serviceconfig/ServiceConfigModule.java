package com.amazon.mas.client.serviceconfig;

import dagger.Module;

/**
 * Makes {@link ServiceConfigLocator} available to the graphs that include it.
 */
@Module(injects = ServiceConfigLocator.class, library = true, complete = false)
public class ServiceConfigModule {
}
