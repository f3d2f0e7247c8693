// Stand-in for React Native's ReactContextBaseJavaModule: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

/** A native module that holds the application's React context. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    protected final Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }

    /** The constants that JavaScript reads from the module; none by default. */
    public Map<String, Object> getConstants() {
        return null;
    }

    /** Whether JavaScript is to read the module's constants; no by default. */
    public boolean hasConstants() {
        return false;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void onCatalystInstanceDestroy() {
    }
}
