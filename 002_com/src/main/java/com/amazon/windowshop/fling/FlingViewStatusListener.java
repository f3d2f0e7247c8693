package com.amazon.windowshop.fling;

/**
 * FlingFragment registers FlingController with FlingManager as this listener.
 */
public interface FlingViewStatusListener {

    /**
     * Called with the resulting state of the fling views.
     *
     * @param propogateToClient true if the fling views are shown as a result
     * of the call.
     * @param isAnimating true if the views are being animate on/off screen.
     */
    void onFlingViewChanged(boolean propogateToClient, boolean isAnimating);

}
