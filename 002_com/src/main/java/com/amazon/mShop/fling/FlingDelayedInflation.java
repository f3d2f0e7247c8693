package com.amazon.mShop.fling;

/**
 * A strategy for delaying view inflation until after the
 * platform has bound to the activity.
 */
public interface FlingDelayedInflation
{

}
