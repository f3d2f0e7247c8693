// Stand-in for React Native's ReactInstanceManagerBuilder: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

/** Gathers what a {@link ReactInstanceManager} is made of. */
public class ReactInstanceManagerBuilder {
    private final List<ReactPackage> mPackages = new ArrayList<>();
    private Application mApplication;
    private boolean mUseDeveloperSupport;
    private LifecycleState mInitialLifecycleState;
    private String mJSBundleFile;
    private String mJSMainModulePath;
    private NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
    private JavaScriptExecutorFactory mJavaScriptExecutorFactory;

    ReactInstanceManagerBuilder() {
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        mApplication = application;
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        mUseDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManagerBuilder addPackages(List<ReactPackage> reactPackages) {
        mPackages.addAll(reactPackages);
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        mInitialLifecycleState = initialLifecycleState;
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        mJSBundleFile = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        mJSMainModulePath = jsMainModulePath;
        return this;
    }

    public ReactInstanceManagerBuilder setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        mNativeModuleCallExceptionHandler = handler;
        return this;
    }

    public ReactInstanceManagerBuilder setJavaScriptExecutorFactory(JavaScriptExecutorFactory factory) {
        mJavaScriptExecutorFactory = factory;
        return this;
    }

    /** The instance manager; it needs the application, an initial state, and a bundle or main module. */
    public ReactInstanceManager build() {
        if (mApplication == null) {
            throw new IllegalStateException("Application property has not been set with this builder");
        }
        if (mInitialLifecycleState == null) {
            throw new IllegalStateException("Initial lifecycle state was not set");
        }
        if (!mUseDeveloperSupport && mJSBundleFile == null) {
            throw new IllegalStateException("JS Bundle File has to be provided when dev support is disabled");
        }
        if (mJSMainModulePath == null && mJSBundleFile == null) {
            throw new IllegalStateException("Either MainModulePath or JS Bundle File needs to be provided");
        }
        // React Native's builder also hands the bundle loader, the main module path and the
        // executor factory to the manager. Here the bundle file, the main module path and the
        // factory are only checked or kept, and never reach the manager.
        return new ReactInstanceManager(mApplication, mPackages, mUseDeveloperSupport, mInitialLifecycleState,
                mNativeModuleCallExceptionHandler);
    }
}
