package com.amazon.mShop.control;

/**
 * Told when a controller's service call starts and ends, to show and hide progress.
 */
public interface TaskCallback {

    void beginTask();

    void endTask();
}
