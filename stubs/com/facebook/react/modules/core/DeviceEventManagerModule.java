// Stand-in for React Native's DeviceEventManagerModule: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.modules.core;

/** Sends device events to JavaScript. */
public class DeviceEventManagerModule {
    /** The JavaScript module that receives device events. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
