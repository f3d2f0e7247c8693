// Stand-in for React Native's RCTNativeAppEventEmitter: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.modules.core;

/** The JavaScript module that receives the application's events. */
public interface RCTNativeAppEventEmitter {
    void emit(String eventName, Object data);
}
