package com.amazon.mShop.android.staged.appStart.dependency;

/**
 * What a staged task does when a task it depends on fails or doesn't finish in time.
 */
public enum DependencyErrorHandling {
    /** The task doesn't run. */
    NO_OPERATION,
    /** The task runs all the same. */
    IGNORE
}
