package com.amazon.mShop;

/**
 * A view pushed on an {@link AmazonActivity}'s view stack that puts off part of its set-up, such as
 * showing the keyboard or loading its content, until the push has completed.
 */
public interface DelayedInitView {

    /**
     * Called once the view has been pushed and is shown.
     */
    void onPushViewCompleted();
}
