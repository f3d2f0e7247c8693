/*
 * Plugs the data stream module into the app's React Native package mechanism. Each call to
 * createNativeModules builds a new UDXDataStreamModule bound to the given context, and no view
 * managers are added.
 */
package com.amazon.mShop.appflow.udx;

import com.amazon.mobile.ssnap.components.api.MShopReactNativePackageSupplier;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Supplies modules to ssnap.
 */
public class UDXDataStreamModuleSupplier implements MShopReactNativePackageSupplier {

    public UDXDataStreamModuleSupplier() {
    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }

    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactApplicationContext) {
        // A new module is built on each call, so each React context gets its own subscriptions map
        // and stream observers.
        return Lists.newArrayList(
                new NativeModule[]{new UDXDataStreamModule(reactApplicationContext)});
    }
}
