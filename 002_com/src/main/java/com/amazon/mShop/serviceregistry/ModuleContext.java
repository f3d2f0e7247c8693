package com.amazon.mShop.serviceregistry;

import android.content.Context;

import com.amazon.mShop.serviceregistry.exception.ServiceNotAvailableException;
import com.amazon.mShop.serviceregistry.exception.ServiceRegistrationException;

/**
 * Module context is registered with instances of {@link MShopModule} and can be used for getting Android
 * Application context, registering services, or retrieving other platform services.
 */
public interface ModuleContext {

    /**
     * Get the android application context.
     */
    Context getApplicationContext();

    /**
     * Get the information associated with this module.
     */
    ModuleInformation getModuleInformation();

    /**
     * Get the platform service of a particular type.
     *
     * @param serviceClass the type of service to obtain.
     * @throws ServiceNotAvailableException the services is not available
     */
    <T> T getPlatformService(final Class<T> serviceClass) throws ServiceNotAvailableException;

    /**
     * Register a platform service for other modules to consume.
     *
     * @param serviceClass the type of service to register.
     * @throws ServiceRegistrationException if service could not be registered
     */
    <T> ServiceRegistration registerPlatformService(final Class<T> serviceClass, final T service)
        throws ServiceRegistrationException;
}
