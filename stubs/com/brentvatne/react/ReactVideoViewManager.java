// Stand-in for the React Native library module ReactVideoViewManager (README: Stand-ins): no registry here serves it,
// and no JavaScript runs here to call it; it carries the name under which JavaScript would reach it.
package com.brentvatne.react;

import android.widget.FrameLayout;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/** Makes the video views; with no media player here, a video view stays empty. */
public class ReactVideoViewManager extends SimpleViewManager<FrameLayout> {
    @Override
    public String getName() {
        return "RCTVideo";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
