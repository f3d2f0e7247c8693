// Stand-in for React Native's ReactBridge: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.bridge;

/** Loads the native bridge. */
public class ReactBridge {
    private static boolean sInitialized;

    /** There is no native bridge library to load here: this only records that the bridge is ready. */
    public static synchronized void staticInit() {
        sInitialized = true;
    }
}
