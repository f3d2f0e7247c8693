package com.amazon.platform.service;

import android.app.Application;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.LatencyEvent;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.platform.extension.ConfigurationException;
import com.amazon.platform.extension.core.AppStartListener;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * This class is responsible for platform loaded services get registered.
 */
final class ServiceRegistryImpl implements ServiceRegistry {

    /**
     * Obtain a service for a provided service interface.
     * @param serviceType Type of the service to obtain
     * @param <T> Type of the service to obtain
     * @return Service instance of the requested type
     */
    @Override
    public <T> T getService(@NonNull final Class<T> serviceType) {
        return getServiceImpl(serviceType);
    }

    /**
     * constructorFlags is not used; both overloads resolve the service the same way.
     */
    @Override
    public <T> T getService(@NonNull final Class<T> serviceType, final int constructorFlags) {
        return getServiceImpl(serviceType);
    }

    private <T> T getServiceImpl(@NonNull final Class<T> serviceType) {
        final String serviceName = serviceType.getName();
        final Object service = getService(serviceName);

        if (service == null) {
            final String errorMessage = "Failed to instantiate ShopKit service with null returned in getServiceImpl for " + serviceName;
            throw new ConfigurationException(errorMessage);
        }

        return (T)service;
    }

    @Override
    public <T> void seed(@NonNull Class<T> serviceType, @NonNull Supplier<T> initializer) {
        final String className = serviceType.getName();

        checkServiceRegistryInit();
        // The latency logger is created at seed time and cached right away so newLatencyEvent can
        // find it for services built later; seeding it again replaces the cached instance.
        if ( StartupLatencyLogger.class.equals(serviceType)) {
            // For the startup latency logger, treat this as a registered "service" and immediately
            // put it into the instance cache. This ensures the instance is available for all other
            // services that may need it for startup latency tracking.
            mCache.put(className, initializer.get());
        }
        else {
            // Takes effect only if the service is not built yet; once it is in mCache this
            // supplier is never called.
            mInitializers.put(className, initializer);
        }
    }

    private Object getService(@NonNull final String serviceName)  {
        checkServiceRegistryInit();

        // The service objects are cached versions of instantiated
        // Providers for services. We create each service lazily and cache them here so the
        // Service is available to any component in this package after it was created for
        // the first time.
        Object service = mCache.get(serviceName);
        if (service == null) {
            synchronized (this) {
                service = mCache.get(serviceName);
                if (service == null) {
                    service = initializeService(serviceName);
                    mCache.put(serviceName, service);
                }
            }
        }
        return service;
    }

    private Object initializeService(@NonNull final String serviceName) {
        // If there was an initializer provided for the first-time use of the service, use it.
        // Otherwise, instantiate the service via reflection using our regstrations.
        Supplier<?> supplier = mInitializers.get(serviceName);
        final Object serviceImpl;

        if ( supplier != null ) {
            EventLogger.Event event = newLatencyEvent(serviceName);
            // Seeded instances are wrapped by the proxy provider too, when one is set.
            serviceImpl = getProxyService(supplier.get(), serviceName);
            event.end();
        }
        else {
            serviceImpl = instantiateService(serviceName);
        }

        if (serviceImpl == null) {
            final String errorMessage =
                "Failed to instantiate ShopKit service with null returned in initializeService for " + serviceName + " and hasInitializer is " + (supplier != null);
            throw new ConfigurationException(errorMessage);
        }

        return serviceImpl;
    }

    /**
     * Instantiate a service based on the interface.
     *
     * @param serviceName name of the service to be instantiate
     * @return instantiated service
     */
    Object instantiateService(@NonNull String serviceName) {
        checkServiceRegistryInit();
        // mImplNames maps interface class names to implementation class names; the implementation
        // needs an accessible no-arg constructor for newInstance.
        final String implementation = mImplNames.get(serviceName);
        // Instantiate the service
        if (implementation != null) {
                try {
                    EventLogger.Event event = newLatencyEvent(serviceName);
                    final Class<?> serviceClass = Class.forName(implementation);
                    final Object serviceImpl = serviceClass.newInstance();
                    Object retObj = getProxyService(serviceImpl, serviceName);
                    event.end();
                    return retObj;
                } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                    throw new ConfigurationException(
                            "Unable to instantiate ShopKit service "
                           + implementation + " for interface " + serviceName, e);
                }
            } else {
                throw new ConfigurationException("No implementation registered for "
                        + serviceName);
            }
        }

    /*=== internal functio for tracking perf ===*/
    EventLogger.Event newLatencyEvent(@NonNull String serviceName) {
        checkServiceRegistryInit();
        // Create an event for latency tracking
        EventLogger.Event event = LatencyEvent.NO_OP_EVENT;

        final String latencyLoggerClassName = StartupLatencyLogger.class.getName();
        // Null until the logger is seeded, so until then every service gets the no-op event. Names
        // look like "ShopKit_com.example.Foo_Instantiate".
        StartupLatencyLogger startupLatencyLogger = (StartupLatencyLogger) mCache.get(latencyLoggerClassName);
        if ( startupLatencyLogger != null ) {
            final String eventName = "ShopKit_" + serviceName + "_Instantiate";
            event = startupLatencyLogger.start(eventName);
        }

        return event;
    }

    /**
     * Sets up the ShopKit proxy provider when the app is starting.
     */
    @Keep
    public static final class AppStartHandler implements AppStartListener {

        @Override
        public void onAppStarting(@NonNull final Application application) {
            // Services built before this runs stay cached unwrapped; only later ones get a proxy.
            setProxyProvider(new ShopKitProxyProvider(application.getApplicationContext()));
        }

    }


    /*=== init code for perforamcne ====*/
    private Map<String, String> mImplNames;
    private Map<String, Supplier<?>> mInitializers;
    private Map<String, Object> mCache;
    private boolean mInitialized;
    /**
     * Every registry made with the map constructor is added here and held for the life of the
     * process.
     */
    static private Set<ServiceRegistryImpl> sServiceRegistryCollection = new HashSet<>();
    private final static Object INIT_LOCK = new Object();
    private static IProxyProvider sProxyProvider;

    /**
     * Leaves mInitialized false, so every call throws until initServiceRegistry runs.
     */
    @Deprecated
    ServiceRegistryImpl() {

    }

    ServiceRegistryImpl(@NonNull Map<String, String> m3pImpls) {
        initServiceRegistry(m3pImpls);
        sServiceRegistryCollection.add(this);
    }

    void initServiceRegistry(@NonNull Map<String, String> m3pImpls) {
        // An empty map is rejected. The map is stored as given, not copied, so later changes to it
        // affect lookups.
        if (m3pImpls.size() > 0) {
            mImplNames = m3pImpls;
            mInitializers = new ConcurrentHashMap<>();
            mCache = new ConcurrentHashMap<>(mImplNames.size());
        } else {
            throw new ConfigurationException("Invalid service registration configuration: no service meta data found.");
        }
        mInitialized = true;
    }

    private void checkServiceRegistryInit() {
        if (!mInitialized) {
            throw new ConfigurationException("ServiceRegistryImpl is not fully initialized, call it after ExtensionRegistry is ready");
        }
    }



    static void setProxyProvider(IProxyProvider proxyProvider) {
        sProxyProvider = proxyProvider;
    }

    public static IProxyProvider getProxyProvider() {
        return sProxyProvider;
    }

    private Object getProxyService(Object serviceImpl, final String serviceName) {
        // Read once into a local so the check and the call use the same provider.
        final IProxyProvider proxyProvider = sProxyProvider;
        if (proxyProvider != null) {
            serviceImpl = proxyProvider.newProxyInstance(serviceImpl, serviceName);
        }
        return serviceImpl;
    }
}
