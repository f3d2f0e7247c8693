// Stand-in for React Native's DevSupportManager: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.devsupport.interfaces;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;

import com.facebook.react.devsupport.SsnapDevSettings;

/** The developer support of a React instance. */
public interface DevSupportManager extends NativeModuleCallExceptionHandler {
    void setDevSupportEnabled(boolean isDevSupportEnabled);

    void forceDisableDevSupport(boolean forceDisable);

    void setBundleURL(String bundleURL);

    SsnapDevSettings getSsnapDevSettings();
}
