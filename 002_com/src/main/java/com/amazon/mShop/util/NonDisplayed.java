package com.amazon.mShop.util;

/**
 * Marks an activity that only forwards to another screen and shows nothing itself.
 */
public interface NonDisplayed {
}
