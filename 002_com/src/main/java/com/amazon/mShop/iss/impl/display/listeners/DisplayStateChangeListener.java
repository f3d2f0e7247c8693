package com.amazon.mShop.iss.impl.display.listeners;

/**
 * Hears when a suggestion's view comes on screen and leaves it.
 */
public interface DisplayStateChangeListener {
    void onShow();

    void onHide();
}
