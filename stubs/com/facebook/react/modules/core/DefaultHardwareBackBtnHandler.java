// Stand-in for React Native's DefaultHardwareBackBtnHandler: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.modules.core;

/** Handles a back press that JavaScript did not. */
public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
