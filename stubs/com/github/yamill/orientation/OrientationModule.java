// Stand-in for the React Native library module OrientationModule (README: Stand-ins): no registry here serves it,
// and no JavaScript runs here to call it; it carries the name under which JavaScript would reach it.
package com.github.yamill.orientation;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class OrientationModule extends ReactContextBaseJavaModule {
    public OrientationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Orientation";
    }
}
