// Stand-in for React Native's CompositeReactPackage: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The packages as one: where two of them hold a module or view manager of the same name, the later
 * package's one is kept, in the place of the first.
 */
public class CompositeReactPackage implements ReactPackage {
    private final List<ReactPackage> mChildReactPackages = new ArrayList<>();

    public CompositeReactPackage(ReactPackage arg1, ReactPackage arg2, ReactPackage... args) {
        mChildReactPackages.add(arg1);
        mChildReactPackages.add(arg2);
        Collections.addAll(mChildReactPackages, args);
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        Map<String, NativeModule> moduleMap = new LinkedHashMap<>();
        for (ReactPackage reactPackage : mChildReactPackages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                moduleMap.put(module.getName(), module);
            }
        }
        return new ArrayList<>(moduleMap.values());
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        Map<String, ViewManager> viewManagerMap = new LinkedHashMap<>();
        for (ReactPackage reactPackage : mChildReactPackages) {
            for (ViewManager viewManager : reactPackage.createViewManagers(reactContext)) {
                viewManagerMap.put(viewManager.getName(), viewManager);
            }
        }
        return new ArrayList<>(viewManagerMap.values());
    }
}
