// Stand-in for the React Native library module RNViewShotModule (README: Stand-ins): no registry here serves it,
// and no JavaScript runs here to call it; it carries the name under which JavaScript would reach it.
package fr.greweb.reactnativeviewshot;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNViewShotModule extends ReactContextBaseJavaModule {
    public RNViewShotModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNViewShot";
    }
}
