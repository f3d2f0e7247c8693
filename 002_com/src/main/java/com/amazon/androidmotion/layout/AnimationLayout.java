package com.amazon.androidmotion.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The layer of a layout in which views are animated. A zero-size marker view with the given id
 * stands in the host layout where the layer begins; views are added above it, at an index counted
 * from the marker.
 */
public class AnimationLayout {
    private final View mZIndexMarker;
    private ViewGroup mLayout;

    public AnimationLayout(Context context, int zIndexId) {
        mZIndexMarker = new View(context);
        mZIndexMarker.setId(zIndexId);
        mZIndexMarker.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    /**
     * Hosts the layer in the given layout, on top of what it shows now.
     */
    public void setLayout(ViewGroup layout) {
        if (mLayout != null) {
            mLayout.removeView(mZIndexMarker);
        }
        mLayout = layout;
        if (layout != null) {
            layout.addView(mZIndexMarker);
        }
    }

    /**
     * The layout that hosts the layer, or null before {@link #setLayout(ViewGroup)}.
     */
    public ViewGroup getLayout() {
        return mLayout;
    }

    /**
     * Adds the view to the layer at the given index above the marker (at the top when the layer
     * holds fewer views).
     */
    public void addView(View view, int index) {
        int base = mLayout.indexOfChild(mZIndexMarker) + 1;
        mLayout.addView(view, Math.min(base + index, mLayout.getChildCount()));
    }
}
