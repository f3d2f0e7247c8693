/*
 * Pairs the OSGi registration handle with the information of the module that made it. The registry
 * reads that module information back to name the owner when it rejects a duplicate registration.
 */
package com.amazon.mShop.serviceregistry.impl;

import com.amazon.mShop.serviceregistry.ModuleInformation;
import com.amazon.mShop.serviceregistry.ServiceRegistration;

public class ServiceRegistrationImpl implements ServiceRegistration {
    private final org.osgi.framework.ServiceRegistration mOsgiServiceRegistration;
    private final ModuleInformation mModuleInformation;

    public ServiceRegistrationImpl(final org.osgi.framework.ServiceRegistration osgiServiceRegistration, ModuleInformation moduleInformation) {
        this.mOsgiServiceRegistration = osgiServiceRegistration;
        this.mModuleInformation = moduleInformation;
    }

    public ModuleInformation getModuleInformation() {
        return mModuleInformation;
    }
}
