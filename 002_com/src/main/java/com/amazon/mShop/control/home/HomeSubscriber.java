package com.amazon.mShop.control.home;

/**
 * Told of each home call that {@link HomeController} starts.
 */
public interface HomeSubscriber {

    /**
     * A home call is about to start; not told when the activity that asked for it was started
     * without counting an app start.
     */
    void preHomeCallStarted();

    /**
     * A home call started.
     */
    void onHomeCallStarted();
}
