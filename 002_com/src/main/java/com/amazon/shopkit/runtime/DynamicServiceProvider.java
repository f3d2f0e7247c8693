package com.amazon.shopkit.runtime;

/**
 * Provides a service that may be absent, asked again each time it is needed.
 * @param <T> The service type.
 */
public interface DynamicServiceProvider<T> {

    /**
     * @param callerInfo The module that asks.
     * @return The service, or null if it is not available.
     */
    T get(ModuleInformation callerInfo);
}
