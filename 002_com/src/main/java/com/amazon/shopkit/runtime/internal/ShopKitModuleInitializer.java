package com.amazon.shopkit.runtime.internal;

import android.app.Application;

import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.platform.extension.ConfigurationException;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds the ShopKit Dagger component and initializes each ShopKit module with its subcomponent:
 * the app start modules at once, every other module when one of its services is first asked for.
 */
public class ShopKitModuleInitializer {

    private final ShopKitModuleBuildInformation mBuildInformation;
    private final StartupLatencyLogger mLatencyLogger;
    private final Set<String> mInitializedModules = new HashSet<>();
    private Object mComponent;

    /**
     * @param buildInformation The modules of the app and their component.
     * @param application The app being started.
     * @param latencyLogger Times the initialization of each module.
     */
    public ShopKitModuleInitializer(ShopKitModuleBuildInformation buildInformation,
            Application application, StartupLatencyLogger latencyLogger) {
        mBuildInformation = buildInformation;
        mLatencyLogger = latencyLogger;
    }

    /**
     * Builds the component and initializes the modules listed for the app start.
     * @throws ConfigurationException If the component or a module can't be set up.
     */
    public void initialize() {
        synchronized (this) {
            if (mComponent == null) {
                mComponent = buildComponent();
            }
        }
        for (String moduleClassName : mBuildInformation.getModulesToBeInitializedOnAppStart()) {
            initializeModule(moduleClassName);
        }
    }

    /**
     * Initializes the module that provides the service, unless it already is. An optional service
     * that no module of this build provides needs nothing: its provider is an empty one.
     * @param serviceName The name of the service interface.
     * @throws ConfigurationException If the module can't be set up.
     */
    public void initializeModuleForService(String serviceName) {
        final String moduleClassName = mBuildInformation.getServiceOwnerModules().get(serviceName);
        if (moduleClassName != null) {
            initializeModule(moduleClassName);
        }
    }

    private synchronized void initializeModule(String moduleClassName) {
        if (mInitializedModules.contains(moduleClassName)) {
            return;
        }
        if (mComponent == null) {
            throw new ConfigurationException("ShopKit is not initialized yet, " + moduleClassName + " can't be set up");
        }
        final EventLogger.Event event = mLatencyLogger.start("ShopKit.initializeModule_" + moduleClassName);
        final Object subcomponent = invoke(mComponent, getSubcomponentMethodName(moduleClassName));
        final ShopKitModule module;
        try {
            module = (ShopKitModule) Class.forName(moduleClassName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new ConfigurationException("Failed to create ShopKit module " + moduleClassName, e);
        }
        module.initialize(new ModuleContext() {
            @Override
            public Object getSubcomponent() {
                return subcomponent;
            }
        });
        mInitializedModules.add(moduleClassName);
        event.end();
    }

    private String getSubcomponentMethodName(String moduleClassName) {
        for (ShopKitModuleRegistration registration : mBuildInformation.getShopKitModuleRegistrations()) {
            if (registration.getModuleClassName().equals(moduleClassName)) {
                return registration.getSubcomponentMethodName();
            }
        }
        throw new ConfigurationException("ShopKit module " + moduleClassName + " is not registered");
    }

    private Object buildComponent() {
        final Object builder;
        try {
            builder = mBuildInformation.getDaggerGeneratedComponentClass().getMethod("builder").invoke(null);
            builder.getClass().getMethod("shopKitInternalDaggerModule", ShopKitInternalDaggerModule.class)
                    .invoke(builder, new ShopKitInternalDaggerModule(this));
        } catch (ReflectiveOperationException e) {
            throw new ConfigurationException("Failed to build the ShopKit component", e);
        }
        return invoke(builder, "build");
    }

    private static Object invoke(Object target, String methodName) {
        try {
            return target.getClass().getMethod(methodName).invoke(target);
        } catch (InvocationTargetException e) {
            throw new ConfigurationException("ShopKit component call " + methodName + " failed", e.getTargetException());
        } catch (ReflectiveOperationException e) {
            throw new ConfigurationException("ShopKit component has no method " + methodName, e);
        }
    }
}
