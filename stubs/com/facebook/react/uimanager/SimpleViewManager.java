// Stand-in for React Native's SimpleViewManager: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager of views that hold no React children. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
