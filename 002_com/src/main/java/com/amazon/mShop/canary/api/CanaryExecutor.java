package com.amazon.mShop.canary.api;

/**
 * Loads canary requests of one platform; executors are contributed to the
 * "com.amazon.mShop.canary.api.executor" extension point, one per platform.
 */
public interface CanaryExecutor {

    /**
     * Loads the request's source and reports its progress to the listener.
     */
    void executeCanary(CanaryRequest canaryRequest, CanaryPageLoadListener canaryPageLoadListener);

    /**
     * @return The version of the platform, matched against an experiment's platform version.
     */
    String getPlatformVersion();
}
