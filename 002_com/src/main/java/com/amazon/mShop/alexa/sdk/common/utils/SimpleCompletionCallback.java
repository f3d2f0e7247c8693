package com.amazon.mShop.alexa.sdk.common.utils;

/**
 * An interface to listen for completion events.
 */
public interface SimpleCompletionCallback {
}
