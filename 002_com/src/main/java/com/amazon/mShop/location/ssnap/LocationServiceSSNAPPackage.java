/*
 * Registers the LocationService bridge module with React Native, creating one module for each
 * application context and no view managers.
 */
package com.amazon.mShop.location.ssnap;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LocationServiceSSNAPPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Uses the one-argument constructor, so the module gets the provider singleton and that
        // provider's logger.
        return Arrays.<NativeModule>asList(new LocationServiceSSNAPModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
