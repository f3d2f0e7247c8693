package com.amazon.mobile.ssnap.prefetch;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Answers a feature's request with the prefetched response it matches, and sends the others on.
 */
class PrefetchInterceptor implements Interceptor {
    private final OngoingRequests mOngoingRequests;

    PrefetchInterceptor(OngoingRequests ongoingRequests) {
        mOngoingRequests = ongoingRequests;
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final Response prefetched = mOngoingRequests.take(chain.request());
        if (prefetched != null) {
            return prefetched.newBuilder().request(chain.request()).build();
        }
        return chain.proceed(chain.request());
    }
}
