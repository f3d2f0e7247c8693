package com.amazon.platform.service;

import androidx.annotation.NonNull;

import com.amazon.platform.extension.ConfigurationException;

import java.util.Map;
import java.util.function.Supplier;

/**
 * Provider for ShopKit.
 * <p>
 * You can use {@link #getService(Class)} to obtain a ShopKit service instance.
 */
public final class ShopKitProvider {

    /** ShopKit service registry used by ShopKit for app scope */
    private static volatile ServiceRegistry sAppScopeRegistry;

    /**
     * Obtain an instance of a ShopKit service for a provided service interface.
     * <p>
     * Note that this provider is available for ShopKit services. It is <em>not</em> intended to
     * provide access to non-ShopKit services.
     *
     * @param serviceType Type of the service to obtain
     * @param <T> Type of the service to obtain
     * @return Service instance of the requested type
     */
    public static <T> T getService(@NonNull final Class<T> serviceType) {
        return getRegistry().getService(serviceType);
    }

    /**
     * It's deprecated to support backward compatibility.
     * {@link ShopKitProvider#getService(Class serviceType)} should be used instead.
     *
     * @param serviceType Type of the service to obtain
     * @deprecated
     * @param <T> Type of the service to obtain
     * @return Service instance of the requested type
     */
    @Deprecated
    public static <T> T getService(@NonNull final Class<T> serviceType, final int constructorFlags) {
        return getRegistry().getService(serviceType, constructorFlags);
    }

    /**
     * Obtain an instance of a ShopKit service for a provided service interface, or null if the
     * service is not available. This is safe to call at startup time.
     * <p>
     * Note that this provider is available for ShopKit services. It is <em>not</em> intended to
     * provide access to non-ShopKit services.
     *
     * @param serviceType      Type of the service to obtain
     * @return Service instance of the requested type
     */
    public static <T> T getServiceOrNull( @NonNull final Class<T> serviceType) {
        // use try catch approch, rather than having a separate flow in ServiceRegistryImpl to support this.
        try {
            // ConfigurationException covers an uninitialized registry as well as a service with no
            // registration or one that built to null, and all of these give null; other exceptions
            // still propagate.
            return getService(serviceType);
        } catch ( ConfigurationException configurationException) {
            return null;
        }
    }

    /**
     * Obtain the sample rate from the proxy provider, or -1 if not available.
     *
     * @return Sample rate
     */
    public static double getSampleRate() {
        // -1 stands for "no proxy provider", the state until setProxyProvider has been called.
        if (ServiceRegistryImpl.getProxyProvider() == null) {
            return -1;
        }
        return ServiceRegistryImpl.getProxyProvider().getSampleRate();
    }

    /**
     * Retrieve the app scope ServiceRegistry.
     *
     * @return The app scope ServiceRegistry
     */
    private static @NonNull ServiceRegistry getRegistry() {
        // Throws instead of returning null so getService fails fast; getServiceOrNull depends on
        // this exception.
        if (null == sAppScopeRegistry) {
            throw new ConfigurationException("Service registry not initialized yet, use getServiceOrNull or non ShopKit service methods.");
        }
        return sAppScopeRegistry;
    }

    /**
     * Initialize the ShopKit service registry.
     *
     * @param serviceRegistrations Service registration information.
     */
    public static void initServiceRegistry(@NonNull Map<String, String> serviceRegistrations) {
        // Double-checked locking on the volatile field: only the first call creates the registry,
        // and later calls are ignored even if their registrations differ.
        if (sAppScopeRegistry == null) {
            synchronized (ShopKitProvider.class) {
                if (sAppScopeRegistry == null) {
                    sAppScopeRegistry = new ServiceRegistryImpl(serviceRegistrations);
                }
            }
        }
    }

    /**
     * Delegates to the app registry, so it throws ConfigurationException before
     * initServiceRegistry; seeds only count before the service is first requested.
     */
    public <T> void seed(@NonNull final Class<T> serviceType, @NonNull Supplier<T> initializer) {
        getRegistry().seed(serviceType, initializer);
    }
}
