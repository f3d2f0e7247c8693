// Stand-in for the React Native library module RNFetchBlob (README: Stand-ins): no registry here serves it,
// and no JavaScript runs here to call it; it carries the name under which JavaScript would reach it.
package com.RNFetchBlob;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNFetchBlob extends ReactContextBaseJavaModule {
    public RNFetchBlob(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNFetchBlob";
    }
}
