/*
 * Gives one module a guarded view of the shared MShopServiceRegistry. A lookup is allowed only for
 * interfaces the module listed as required when it was built, or has registered itself through
 * this context. Any other interface throws before the registry is consulted. Registration passes
 * this context along, so the registry records this module's information as the owner.
 */
package com.amazon.mShop.serviceregistry.impl;

import android.content.Context;

import com.amazon.mShop.serviceregistry.ModuleContext;
import com.amazon.mShop.serviceregistry.ModuleInformation;
import com.amazon.mShop.serviceregistry.ServiceRegistration;
import com.amazon.mShop.serviceregistry.exception.ServiceNotAvailableException;
import com.amazon.mShop.serviceregistry.exception.ServiceRegistrationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModuleContextImpl implements ModuleContext {

    private final Context mApplicationContext;
    private final MShopServiceRegistry mMShopServiceRegistry;
    private final ModuleInformation mModuleInfo;
    private final List<Class> mRequiredPlatformServices;
    private final List<Class> mProvidedPlatformServices;

    public ModuleContextImpl(final Context applicationContext,
                             final MShopServiceRegistry mShopServiceRegistry,
                             final ModuleInformation moduleInfo,
                             final Class[] requiredPlatformServices) {
        this.mApplicationContext = applicationContext;
        this.mMShopServiceRegistry = mShopServiceRegistry;
        this.mModuleInfo = moduleInfo;
        // A fixed-size list backed by the given array; membership uses Class equality.
        this.mRequiredPlatformServices = Arrays.asList(requiredPlatformServices);
        // Grows by one interface for each registration that succeeds.
        this.mProvidedPlatformServices = new ArrayList<Class>();

    }

    @Override
    public <T> T getPlatformService(Class<T> clazz) throws ServiceNotAvailableException {
        // A module may use services it declared as required or services it provides itself
        if(!(mRequiredPlatformServices.contains(clazz) || mProvidedPlatformServices.contains(clazz))) {
            throw new ServiceNotAvailableException(String.format("Module %s doesn't register itself to use %s service. Please add the service to @MShopModule.requiredPlatformServices attribute", mModuleInfo.getName(), clazz.getSimpleName()));
        }
        // Passing this context lets the service factory see which module is asking.
        return mMShopServiceRegistry.getPlatformService(this,clazz);
    }

    @Override
    public <T> ServiceRegistration  registerPlatformService(Class<T> serviceInterface, T serviceImplementation) throws ServiceRegistrationException {
        ServiceRegistration serviceRegistration = mMShopServiceRegistry.registerPlatformService(this, serviceInterface, serviceImplementation);
        // Reached only after the registry call returns. A duplicate or failed registration throws
        // first, so the module never gains lookup rights to an interface it failed to provide.
        mProvidedPlatformServices.add(serviceInterface);
        return serviceRegistration;
    }

    public Context getApplicationContext(){
        return mApplicationContext;
    }

    public ModuleInformation getModuleInformation(){
        return mModuleInfo;
    }
}
