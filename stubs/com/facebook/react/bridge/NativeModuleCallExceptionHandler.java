// Stand-in for React Native's NativeModuleCallExceptionHandler: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.bridge;

/** Handles an exception thrown while a native module's work runs. */
public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
