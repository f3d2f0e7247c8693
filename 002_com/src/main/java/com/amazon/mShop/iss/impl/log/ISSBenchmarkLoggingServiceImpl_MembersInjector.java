/*
 * A Dagger MembersInjector for ISSBenchmarkLoggingServiceImpl that assigns its package-visible
 * logger field from the given UnifiedLogger Provider. The provider is asked again on each
 * injectMembers call, and a null target raises a NullPointerException.
 */
package com.amazon.mShop.iss.impl.log;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ISSBenchmarkLoggingServiceImpl_MembersInjector
        implements MembersInjector<ISSBenchmarkLoggingServiceImpl> {
    private final Provider<UnifiedLogger> loggerProvider;

    public ISSBenchmarkLoggingServiceImpl_MembersInjector(
            Provider<UnifiedLogger> loggerProvider) {
        this.loggerProvider = loggerProvider;
    }

    public static MembersInjector<ISSBenchmarkLoggingServiceImpl> create(
            Provider<UnifiedLogger> loggerProvider) {
        return new ISSBenchmarkLoggingServiceImpl_MembersInjector(loggerProvider);
    }

    @Override
    public void injectMembers(ISSBenchmarkLoggingServiceImpl instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // This writes the field directly, so the field must stay accessible from this package.
        instance.logger = loggerProvider.get();
    }
}
