// Stand-in for React Native's HermesExecutorFactory: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.hermes.reactexecutor;

import com.facebook.react.bridge.JavaScriptExecutorFactory;

/** Chooses the Hermes engine; with no engine here, the choice has no effect. */
public class HermesExecutorFactory implements JavaScriptExecutorFactory {
}
