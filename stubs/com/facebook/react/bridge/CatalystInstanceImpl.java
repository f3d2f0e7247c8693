// Stand-in for React Native's CatalystInstanceImpl: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.bridge;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge of one React context: it holds the native modules and the bundles loaded into it. With
 * no JavaScript engine, a loaded bundle is recorded, not run.
 */
public class CatalystInstanceImpl {
    private final Map<Class<?>, NativeModule> mModules = new LinkedHashMap<>();
    private final List<String> mSourceURLs = new ArrayList<>();
    private volatile boolean mDestroyed;

    public CatalystInstanceImpl(Collection<NativeModule> modules) {
        for (NativeModule module : modules) {
            mModules.put(module.getClass(), module);
        }
    }

    public Collection<NativeModule> getNativeModules() {
        return new ArrayList<>(mModules.values());
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        NativeModule module = mModules.get(moduleInterface);
        if (module == null) {
            for (NativeModule candidate : mModules.values()) {
                if (moduleInterface.isInstance(candidate)) {
                    return moduleInterface.cast(candidate);
                }
            }
        }
        return moduleInterface.cast(module);
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
        mSourceURLs.add(assetURL);
    }

    void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        mSourceURLs.add(sourceURL);
    }

    void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        for (NativeModule module : mModules.values()) {
            module.onCatalystInstanceDestroy();
        }
    }
}
