/*
 * Adapts MShopSsnapSharedComponentsReactPackage to the supplier interface by passing both
 * ReactPackage calls to one held package instance, along with the caller's context.
 */
package com.amazon.mobile.ssnap.components;

import com.amazon.mobile.ssnap.components.api.MShopReactNativePackageSupplier;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

/**
 * Supplies the modules and view managers of {@link MShopSsnapSharedComponentsReactPackage} to ssnap.
 */
public class MShopSsnapSharedComponentsReactPackageSupplier implements MShopReactNativePackageSupplier {
    /**
     * One package object is made with each supplier. Every call on this supplier reaches that same
     * instance, so anything the package keeps between calls is shared across the React contexts it
     * is called with.
     */
    private final MShopSsnapSharedComponentsReactPackage mReactPackage = new MShopSsnapSharedComponentsReactPackage();

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return mReactPackage.createNativeModules(reactContext);
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return mReactPackage.createViewManagers(reactContext);
    }
}
