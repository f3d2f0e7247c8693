// Stand-in for React Native's JavaScriptExecutorFactory: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.bridge;

/** Chooses the JavaScript engine of a {@code ReactInstanceManager}. */
public interface JavaScriptExecutorFactory {
}
