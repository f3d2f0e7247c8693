/*
 * Supplies the default theme, in which showing and cleanup do nothing and the box opening
 * animation uses the plain box_opening drawable.
 */
package com.amazon.vsearch.packagexray.shippinglabel.animation;

import android.view.View;

import com.amazon.vsearch.packagexray.R;

public class ShippingLabelDefaultAnimation extends ShippingLabelThemeAnimation {

    @Override
    protected void showThemeAnimation(View animationView) {}

    @Override
    public void cleanupAnimation() {
        // No animation for default theme
    }


    @Override
    public int setBoxOpeningAnimationDrawable() {
        return R.drawable.box_opening;
    };
}
