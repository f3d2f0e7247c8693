package com.valrorel.android.engine.library;

import android.graphics.Rect;

/**
 * Stand-in for the flow state engine: a mode that limits recognition to a window of the frame.
 */
public interface FSEROIProvider {
    void onFragmentViewRendered(int screenWidth, int screenHeight);

    Rect getFSEScanningWindow();
}
