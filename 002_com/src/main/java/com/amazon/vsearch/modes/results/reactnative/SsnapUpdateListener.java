package com.amazon.vsearch.modes.results.reactnative;

/**
 * Registered with the host to follow the style results shown in the react native view.
 */
public interface SsnapUpdateListener {
}
