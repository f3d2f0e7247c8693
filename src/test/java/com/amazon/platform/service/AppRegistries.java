package com.amazon.platform.service;

import android.app.Application;

import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.shopkit.ShopKitModuleBuildInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit2.ServiceRegistryInitializer;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * ShopKitProvider keeps the first app registry it is given for the whole process, and tests share a
 * process: each test that registers services starts from a new registry through here.
 */
public final class AppRegistries {

    private AppRegistries() {
    }

    public static void init(final Map<String, String> registrations) {
        try {
            final Field field = ShopKitProvider.class.getDeclaredField("sAppScopeRegistry");
            field.setAccessible(true);
            field.set(null, null);
        } catch (final ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShopKitProvider.initServiceRegistry(registrations);
        ServiceRegistryImpl.setProxyProvider(null);
    }

    /**
     * Runs the two steps of the program's start that build its services: the app's own registry and its
     * app-start listeners, then the ShopKit modules.
     */
    public static void startApp(final Application application) {
        try {
            final Field field = ShopKitProvider.class.getDeclaredField("sAppScopeRegistry");
            field.setAccessible(true);
            field.set(null, null);
        } catch (final ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ServiceRegistryInitializer.INSTANCE.initialize(application, StartupLatencyLogger.getInstance());
        // The start wraps every service in a call-recording proxy one time in ten (sampled at random);
        // the tests ask for the services themselves.
        ServiceRegistryImpl.setProxyProvider(null);
        new ShopKitModuleInitializer(new ShopKitModuleBuildInformationImpl(), application,
                StartupLatencyLogger.getInstance()).initialize();
    }
}
