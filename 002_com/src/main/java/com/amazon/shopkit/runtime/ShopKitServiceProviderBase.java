package com.amazon.shopkit.runtime;

/**
 * Provides one instance of a service to every module.
 * @param <T> The service type.
 */
public class ShopKitServiceProviderBase<T> implements ShopKitServiceProvider<T> {

    private final Class<T> mServiceType;
    private final T mService;

    /**
     * @param serviceType The service interface.
     * @param service The instance to provide.
     */
    public ShopKitServiceProviderBase(Class<T> serviceType, T service) {
        if (service == null) {
            throw new NullPointerException("No instance given for " + serviceType.getName());
        }
        mServiceType = serviceType;
        mService = service;
    }

    @Override
    public T get(ModuleInformation callerInfo) {
        return mService;
    }

    @Override
    public String toString() {
        return "ShopKitServiceProvider{" + mServiceType.getName() + "}";
    }
}
