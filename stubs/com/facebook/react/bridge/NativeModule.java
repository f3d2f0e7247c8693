// Stand-in for React Native's NativeModule: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.bridge;

/** A Java module whose methods JavaScript calls. */
public interface NativeModule {
    String getName();

    void initialize();

    void onCatalystInstanceDestroy();
}
