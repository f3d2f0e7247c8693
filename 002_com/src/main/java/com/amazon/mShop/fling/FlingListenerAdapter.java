package com.amazon.mShop.fling;

/**
 * Empty fling callbacks, so a listener overrides only those it needs.
 */
public class FlingListenerAdapter {

    /** The touch on a product was confirmed as a fling gesture. */
    public void onFlingGestureConfirmed(final FlingData flingData) {}

    /** The fling was canceled before it reached the tray. */
    public void onFlingCanceled(final FlingData flingData) {}
}
