/*
 * Exposes ProfilesModule to React Native as this package's only native module and registers no
 * view managers.
 */
package com.amazon.profiles.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * tells React which Java modules to include when exposing to JavaScript
 */
public class ProfilesPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new ProfilesModule, whose constructor registers it as a lifecycle
        // listener on the given context.
        return Arrays.asList(new ProfilesModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
