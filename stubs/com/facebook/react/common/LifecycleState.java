// Stand-in for React Native's LifecycleState: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.common;

/** Where a React instance stands in its host activity's lifecycle. */
public enum LifecycleState {
    BEFORE_CREATE, BEFORE_RESUME, RESUMED
}
