package com.amazon.platform.service;

import androidx.annotation.NonNull;

import java.util.function.Supplier;

/**
 * Service locator interface.
 * Use this provider to get access to services registered with the platform core.
 */
public interface ServiceRegistry {
    /**
     * Obtain a service for a provided service interface.
     *
     * @param serviceType      Type of the service to obtain
     * @param <T>              Type of the service to obtain
     *
     * @return Service instance of the requested type
     */
    <T> T getService( @NonNull final Class<T> serviceType );

    /**
     * This is deprecated to support backward compatibility.
     *
     * @deprecated ServiceRegistry#getService(Class serviceType) should be used instead.
     * @param serviceType      Type of the service to obtain
     * @param constructorFlags Constructor flags
     * @param <T>              Type of the service to obtain
     * @return Service instance of the requested type
     */
    @Deprecated
    <T> T getService(@NonNull final Class<T> serviceType, int constructorFlags);

    /**
     * Seed a service for the provided service interface.
     * <p>
     * Call this before the first call to {@link #getService(Class)} for the given service type.
     * After the first call to {@link #getService(Class)} for the given service type,
     * the supplier provided here will not be invoked.
     *
     * @param serviceType      Type of the service to seed
     * @param initializer      Supplier of the service instance of the requested type
     * @param <T>              Type of the service to seed
     */
    <T> void seed(@NonNull final Class<T> serviceType, @NonNull Supplier<T> initializer);
}
