/*
 * Provides a RelativeLayout subclass that adds no behaviour beyond what it inherits.
 */
package com.amazon.mShop.splashscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * {@link SplashScreenView} for mShop.
 *
 */
public class SplashScreenView extends RelativeLayout {
    /**
     * XML layout inflation calls this two-argument constructor.
     */
    public SplashScreenView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
