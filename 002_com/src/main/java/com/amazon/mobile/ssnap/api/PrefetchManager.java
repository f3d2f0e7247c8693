package com.amazon.mobile.ssnap.api;

import com.google.common.base.Predicate;

import okhttp3.Request;

/**
 * Starts network requests ahead of the features that will make them, and hands a feature the
 * response of the prefetched request that its own request matches.
 */
public interface PrefetchManager {

    /**
     * Starts the request.
     *
     * @param expectedRequestPredicate matches the later request that is to receive its response.
     */
    void add(Request request, Predicate<Request> expectedRequestPredicate);
}
