// Stand-in for React Native's Callback: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.bridge;

/** A JavaScript function that native code calls back. */
public interface Callback {
    void invoke(Object... args);
}
