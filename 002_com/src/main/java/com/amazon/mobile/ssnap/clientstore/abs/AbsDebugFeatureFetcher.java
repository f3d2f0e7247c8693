/*
 * Builds the debug variant of the ABS feature fetcher, which hands its base class the lazily
 * resolved ABS client and the metrics helper.
 */
package com.amazon.mobile.ssnap.clientstore.abs;

import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.Lazy;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

/**
 * The {@link AbsFeatureFetcher} of debug builds, which fetches features from ABS the same way.
 */
public class AbsDebugFeatureFetcher extends AbsFeatureFetcher {

    @Inject
    public AbsDebugFeatureFetcher(final Lazy<AbsClient> lazyAbsClient,
                                  final DeveloperHooks developerHooks,
                                  final OkHttpClient okHttpClient,
                                  final SsnapMetricsHelper ssnapMetricsHelper,
                                  final AbsPing absPing) {
        // Only these two arguments reach the base class; the client stays behind a Lazy until its
        // first use.
        super(lazyAbsClient, ssnapMetricsHelper);
    }
}
