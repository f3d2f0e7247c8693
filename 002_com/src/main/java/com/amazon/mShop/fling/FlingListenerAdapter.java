package com.amazon.mShop.fling;

/**
 * Empty fling callbacks, so a listener overrides only those it needs.
 */
public class FlingListenerAdapter extends com.amazon.windowshop.fling.FlingListenerAdapter {
}
