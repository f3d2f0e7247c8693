/*
 * Bridge module that receives the exceptions JavaScript reports. Fatal and soft reports take the
 * same path: each becomes a JavascriptException built from the title, which the instance manager's
 * developer support handles.
 */
package com.amazon.mobile.ssnap.modules;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.JavascriptException;

/**
 * Takes the exceptions that JavaScript reports and hands them to the developer support of the
 * instance, which passes them to the instance's exception handler.
 */
public class SSNAPExceptionsManagerModule implements NativeModule {

    /**
     * The name JavaScript uses to look up this module, so its exception reports arrive here.
     */
    public static final String MODULE_NAME = "ExceptionsManager";

    private final ReactInstanceManager mReactInstanceManager;

    public SSNAPExceptionsManagerModule(final ReactInstanceManager reactInstanceManager) {
        mReactInstanceManager = reactInstanceManager;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * The module holds only the instance manager reference, so there is nothing to set up here or
     * to release on destroy.
     */
    @Override
    public void initialize() {
    }

    @Override
    public void onCatalystInstanceDestroy() {
    }

    @ReactMethod
    public void reportFatalException(final String title, final ReadableArray details, final int exceptionId) {
        // The handler receives only the title; the details array and the exception id are not
        // forwarded.
        mReactInstanceManager.getDevSupportManager().handleException(new JavascriptException(title));
    }

    @ReactMethod
    public void reportSoftException(final String title, final ReadableArray details, final int exceptionId) {
        // Soft reports go through exactly the same handling as fatal ones.
        mReactInstanceManager.getDevSupportManager().handleException(new JavascriptException(title));
    }
}
