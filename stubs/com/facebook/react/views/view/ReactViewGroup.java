// Stand-in for React Native's ReactViewGroup: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.views.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The native view of React's View. */
public class ReactViewGroup extends FrameLayout {
    public ReactViewGroup(Context context) {
        super(context);
    }
}
