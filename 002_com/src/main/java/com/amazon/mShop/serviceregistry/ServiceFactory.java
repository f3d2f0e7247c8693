package com.amazon.mShop.serviceregistry;

/**
 * The service factory provides instances of services upon request.
 */
public interface ServiceFactory<T> {

    /**
     * Get an instance of the service.
     *
     * @param moduleContext the {@link ModuleContext} for the service
     */
    T getService(ModuleContext moduleContext);
    
}
