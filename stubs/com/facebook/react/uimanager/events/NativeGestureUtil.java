// Stand-in for React Native's NativeGestureUtil: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.uimanager.events;

import android.view.MotionEvent;
import android.view.View;

/** Tells React that a native gesture took over a touch. */
public class NativeGestureUtil {
    /** No JavaScript touch is under way here, so there is none to cancel. */
    public static void notifyNativeGestureStarted(View view, MotionEvent event) {
    }
}
