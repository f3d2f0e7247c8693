/*
 * Registers FlingRegion with React Native under the name "FlingRegion". It creates a new
 * FlingRegion for each view instance and keeps the base view manager's behaviour for everything
 * else.
 */
package com.amazon.mobile.ssnap.modules.fling;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.view.ReactViewManager;

/**
 * View manager for the fling region component.
 */
public class FlingRegionManager extends ReactViewManager {

    public static final String REACT_CLASS = "FlingRegion";

    @Override
    public FlingRegion createViewInstance(final ThemedReactContext reactContext) {
        return new FlingRegion(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
