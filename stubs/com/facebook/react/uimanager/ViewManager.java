// Stand-in for React Native's ViewManager: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

/** Makes the native views of one kind that JavaScript asks for by name. */
public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** The events that the views send straight to JavaScript, by name; none by default. */
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
