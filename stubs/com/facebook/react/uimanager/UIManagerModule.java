// Stand-in for React Native's UIManagerModule: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The module that holds the view managers and runs work on the native views. */
public class UIManagerModule extends ReactContextBaseJavaModule {
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private final NativeViewHierarchyManager mNativeViewHierarchyManager = new NativeViewHierarchyManager();

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        for (ViewManager viewManager : viewManagers) {
            mViewManagers.put(viewManager.getName(), viewManager);
        }
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public void addUIBlock(final UIBlock block) {
        getReactApplicationContext().runOnUiQueueThread(() -> block.execute(mNativeViewHierarchyManager));
    }

    public void addRootView(View rootView) {
        mNativeViewHierarchyManager.addRootView(rootView);
    }

    public void removeRootView(View rootView) {
        mNativeViewHierarchyManager.removeRootView(rootView);
    }
}
