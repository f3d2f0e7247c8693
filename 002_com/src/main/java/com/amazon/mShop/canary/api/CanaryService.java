package com.amazon.mShop.canary.api;

/**
 * Runs canary experiments: hidden loads of pages that check a platform works for customers.
 */
public interface CanaryService {

    /**
     * Runs the next eligible canary experiment, if any, in the page's canary container.
     */
    void launchCanary(CanaryPage canaryPage);
}
