package com.amazon.mobile.ssnap.internal.security;

import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides what checks the signatures of the files SSNAP downloads.
 */
@dagger.Module
public class SecurityModule {

    @Singleton
    @Provides
    public SecureContentValidator provideSecureContentValidator(final SsnapMetricsHelper ssnapMetricsHelper) {
        return new SecureContentValidator(ssnapMetricsHelper);
    }
}
