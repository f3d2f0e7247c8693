// Stand-in for React Native's ReactInstancePackage: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/** A package whose native modules are made with the instance manager that takes them on. */
public abstract class ReactInstancePackage implements ReactPackage {
    public abstract List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext, ReactInstanceManager reactInstanceManager);

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        throw new RuntimeException("ReactInstancePackage must be passed in the ReactInstanceManager.");
    }
}
