// Stand-in for React Native's ModuleSpec: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.bridge;

import javax.inject.Provider;

/** A native module's class and the provider that makes it when the bridge needs it. */
public class ModuleSpec {
    private final Class<? extends NativeModule> mType;
    private final Provider<? extends NativeModule> mProvider;

    public ModuleSpec(Class<? extends NativeModule> type, Provider<? extends NativeModule> provider) {
        mType = type;
        mProvider = provider;
    }

    public Class<? extends NativeModule> getType() {
        return mType;
    }

    public Provider<? extends NativeModule> getProvider() {
        return mProvider;
    }
}
