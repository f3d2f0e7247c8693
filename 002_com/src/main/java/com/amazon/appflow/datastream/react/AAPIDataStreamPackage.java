/*
 * Registers a single React Native module, AAPIDataStreamModule, built with the given application
 * context, and supplies no view managers.
 */
package com.amazon.appflow.datastream.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

/**
 * Registers the AAPI data stream native module; provides no views.
 */
public class AAPIDataStreamPackage implements ReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A fresh module instance is created on every call.
        return ImmutableList.of(new AAPIDataStreamModule(reactContext));
    }
}
