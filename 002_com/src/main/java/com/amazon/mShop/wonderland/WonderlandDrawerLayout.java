package com.amazon.mShop.wonderland;

import android.content.Context;
import android.support.v4.widget.ExtDrawerLayout;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.mShop.chrome.R;

/**
 * The drawer layout of the Wonderland drawer. Its scrim is transparent, so while the user drags
 * the drawer it fades the drawer's own background in instead.
 */
public class WonderlandDrawerLayout extends ExtDrawerLayout {

    public WonderlandDrawerLayout(Context context) {
        super(context);
    }

    public WonderlandDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param alpha from 0 (closed) to 1 (open)
     */
    public void animateDrawerBackgroundWithAlpha(float alpha) {
        View background = findViewById(R.id.left_drawer_background);
        if (background != null) {
            background.setAlpha(Math.max(0f, Math.min(1f, alpha)));
        }
    }
}
