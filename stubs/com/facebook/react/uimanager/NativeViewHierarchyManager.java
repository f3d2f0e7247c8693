// Stand-in for React Native's NativeViewHierarchyManager: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.uimanager;

import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Finds the native views of the root views that the React instance shows, by their tags (view ids). */
public class NativeViewHierarchyManager {
    private final List<View> mRootViews = new CopyOnWriteArrayList<>();

    void addRootView(View rootView) {
        mRootViews.add(rootView);
    }

    void removeRootView(View rootView) {
        mRootViews.remove(rootView);
    }

    public View resolveView(int tag) {
        for (View rootView : mRootViews) {
            View view = rootView.findViewById(tag);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("Trying to resolve view with tag " + tag + " which doesn't exist");
    }
}
