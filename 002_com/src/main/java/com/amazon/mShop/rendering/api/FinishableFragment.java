package com.amazon.mShop.rendering.api;

/**
 * A navigated fragment that can close its own page.
 */
public interface FinishableFragment {

    void finish();
}
