// Stand-in for React Native's ReactFeatureFlags: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.config;

/** Switches of React Native's features, set by the application before the bridge starts. */
public class ReactFeatureFlags {
    public static boolean propSetterUseLocalVarargs = false;
}
