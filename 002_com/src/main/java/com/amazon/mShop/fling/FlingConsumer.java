package com.amazon.mShop.fling;

import android.graphics.Rect;

import com.amazon.windowshop.fling.FlingListener;

/**
 * Fling listener that also provides the destination of a fling.
 */
public interface FlingConsumer extends FlingListener {
    /**
     * This returns the screen rectangle a fling should land in.
     */
    public Rect getFlingDestination(FlingData data);
}
