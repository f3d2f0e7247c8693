package com.amazon.shopkit.runtime.internal;

import java.util.List;
import java.util.Map;

/**
 * What the build tells about the ShopKit modules of the app.
 */
public interface ShopKitModuleBuildInformation {

    /**
     * @return Each module with the component method of its subcomponent.
     */
    List<ShopKitModuleRegistration> getShopKitModuleRegistrations();

    /**
     * @return The Dagger component class, with a static builder() method.
     */
    Class<?> getDaggerGeneratedComponentClass();

    /**
     * @return For each service interface name, the name of the module that provides it.
     */
    Map<String, String> getServiceOwnerModules();

    /**
     * @return The modules to initialize when the app starts.
     */
    List<String> getModulesToBeInitializedOnAppStart();
}
