// Stand-in for React Native's ReadableType: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.bridge;

/** The type of a value in a {@link ReadableMap} or {@link ReadableArray}. */
public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
