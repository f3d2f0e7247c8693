package com.amazon.platform.service;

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
    }
}
