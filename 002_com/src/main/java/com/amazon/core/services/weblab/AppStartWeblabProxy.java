/*
 * Enum-based singleton holding one AppStartWeblabAPI. setAppStartWeblabInstance keeps the first
 * non-null instance and silently ignores nulls and every later call.
 */
package com.amazon.core.services.weblab;

public enum AppStartWeblabProxy {
    INSTANCE;

    private static final String TAG = AppStartWeblabProxy.class.getSimpleName();
    private AppStartWeblabAPI mAppStartWeblab;

    public void setAppStartWeblabInstance(AppStartWeblabAPI appStartWeblab) {
        if (mAppStartWeblab == null && appStartWeblab != null) {
            mAppStartWeblab = appStartWeblab;
        }
    }
}
