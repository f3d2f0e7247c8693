/*
 * Lets modules publish and look up platform services by interface class, on top of an Apache Felix
 * Connect POJO service registry. The constructor builds that registry and caches its bundle
 * context, which later lookups need. A registration wraps the implementation in a
 * SingletonServiceFactory and registers it under the interface's fully qualified name. It also
 * records the registering module in a map, which is how duplicates are rejected. A lookup asks
 * Felix for references under the same name, resolves the first one to its factory through the
 * bundle context, and asks the factory for the service on behalf of the calling module.
 */
package com.amazon.mShop.serviceregistry.impl;

import com.amazon.mShop.serviceregistry.ModuleContext;
import com.amazon.mShop.serviceregistry.ServiceFactory;
import com.amazon.mShop.serviceregistry.ServiceRegistration;
import com.amazon.mShop.serviceregistry.exception.DuplicateServiceRegistrationException;
import com.amazon.mShop.serviceregistry.exception.ServiceNotAvailableException;
import com.amazon.mShop.serviceregistry.exception.ServiceRegistrationException;

import java.util.HashMap;
import java.util.Map;

import org.apache.felix.connect.PojoServiceRegistryFactoryImpl;
import org.apache.felix.connect.launch.PojoServiceRegistry;
import org.apache.felix.connect.launch.PojoServiceRegistryFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public final class MShopServiceRegistry {
    private PojoServiceRegistry mServiceRegistry;
    private BundleContext mBundleContext;
    /**
     * Keyed by interface class, so a second registration of the same interface is refused with the
     * first owner's module name in the message; this class only ever adds entries.
     */
    private Map<Class,ServiceRegistrationImpl> mServiceRegistrationMap = new HashMap<Class,ServiceRegistrationImpl>();

    /**
     * Any failure while building the Felix registry escapes the constructor as an unchecked
     * RuntimeException, so no half-built registry object exists.
     */
    public MShopServiceRegistry(final PojoServiceRegistryFactory pojoServiceRegistryFactory){
        initializeFelixConnectServiceRegistry(pojoServiceRegistryFactory);
    }

    public MShopServiceRegistry(){
        this(new PojoServiceRegistryFactoryImpl());
    }

    private void initializeFelixConnectServiceRegistry(PojoServiceRegistryFactory powRegFactory){
        try {
            // The registry is created with an empty configuration map.
            mServiceRegistry = powRegFactory.newPojoServiceRegistry(new HashMap());
            mBundleContext = mServiceRegistry.getBundleContext();
        } catch (Exception e) {
            throw new RuntimeException("Failed to create service registry", e);
        }
    }

    /**
     * Every later lookup of this interface returns this same instance, whichever module asks.
     */
    public <T> ServiceRegistration registerPlatformService(ModuleContext moduleContext, Class<T> serviceInterface, T serviceImplementation) throws ServiceRegistrationException, DuplicateServiceRegistrationException {
        return registerService(moduleContext, serviceInterface, new SingletonServiceFactory(serviceImplementation));
    }

    private <T> ServiceRegistration registerService(ModuleContext moduleContext, Class<T> serviceInterface, ServiceFactory<T> serviceFactory) throws ServiceRegistrationException, DuplicateServiceRegistrationException {

        // The duplicate check runs before Felix is touched, so a repeated interface never reaches
        // the underlying registry.
        if(mServiceRegistrationMap.containsKey(serviceInterface)) {
            ServiceRegistrationImpl serviceRegistration = mServiceRegistrationMap.get(serviceInterface);
            throw new DuplicateServiceRegistrationException(String.format("%s service registration fail becuase it has already register previouslyby %s module",serviceInterface.getName(), serviceRegistration.getModuleInformation().getName()));
        }

        try {
            // The object stored in Felix is the factory, not the implementation, and no properties
            // are attached. The map is updated only after this succeeds, so a failed registration
            // leaves no entry and may be retried.
            org.osgi.framework.ServiceRegistration osgiServiceRegistration = mServiceRegistry.registerService(serviceInterface.getName(), serviceFactory, null);
            final ServiceRegistrationImpl serviceRegistration = new ServiceRegistrationImpl(osgiServiceRegistration, moduleContext.getModuleInformation());
            mServiceRegistrationMap.put(serviceInterface, serviceRegistration);
            return serviceRegistration;
        } catch (Exception e) {
            throw new ServiceRegistrationException(e.getMessage(), e);
        }
    }

    public <T> T getPlatformService(ModuleContext moduleContext, Class<T> clazz) throws ServiceNotAvailableException {

        ServiceReference[] serviceReferences = null;
        try {
            serviceReferences = mServiceRegistry.getServiceReferences(clazz.getName(), null);
        } catch (InvalidSyntaxException e) {
            // The checked syntax exception is rethrown unchecked, so callers only handle
            // ServiceNotAvailableException.
            throw new RuntimeException(e);
        }
        if (serviceReferences == null || serviceReferences.length==0){
            throw new ServiceNotAvailableException(String.format("%s service is not available", clazz.getName()));
        }
        // When several references match, only the first is used.
        Object obj = mBundleContext.getService(serviceReferences[0]);
        // The cast holds for anything registered through registerService, which always stores a
        // ServiceFactory.
        ServiceFactory<T> serviceFactory = (ServiceFactory<T>)obj;
        return serviceFactory.getService(moduleContext);
    }


    /**
     * Ignores the module context and hands back the instance it was built with.
     */
    static class SingletonServiceFactory<T> implements ServiceFactory<T> {
        private T mServiceImplementation;

        SingletonServiceFactory(T serviceImplementation) {
            this.mServiceImplementation = serviceImplementation;
        }

        @Override
        public T getService(ModuleContext moduleContext) {
            return mServiceImplementation;
        }
    }

}
