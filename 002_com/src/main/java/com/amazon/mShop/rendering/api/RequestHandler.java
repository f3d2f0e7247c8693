package com.amazon.mShop.rendering.api;

/**
 * A UI that serves the request its generator was given.
 */
public interface RequestHandler {

    void setPendingRequestId(String pendingRequestId);

    String getPendingRequestId();
}
