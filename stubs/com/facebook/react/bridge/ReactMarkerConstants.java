// Stand-in for React Native's ReactMarkerConstants: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the markers that this stand-in logs.
package com.facebook.react.bridge;

/** The names of the points that React marks while it works. */
public enum ReactMarkerConstants {
    CREATE_REACT_CONTEXT_START, CREATE_REACT_CONTEXT_END
}
