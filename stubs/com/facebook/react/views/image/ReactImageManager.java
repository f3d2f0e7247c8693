// Stand-in for React Native's ReactImageManager: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.views.image;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/** The manager of React's Image. */
public class ReactImageManager extends SimpleViewManager<ReactImageView> {
    @Override
    public String getName() {
        return "RCTImageView";
    }

    @Override
    public ReactImageView createViewInstance(ThemedReactContext context) {
        return new ReactImageView(context);
    }
}
