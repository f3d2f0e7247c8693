package com.amazon.mas.client.common.app;

import com.amazon.android.dagger.application.ContextModule;

import dagger.Module;
import dagger.Provides;

/**
 * A module for providing the {@link ApplicationVersionProvider} and injecting
 * fresh instances of {@link ApplicationHelper.InjectionWrapper}.
 */
@Module(
    includes = ContextModule.class,
    injects = ApplicationHelper.InjectionWrapper.class
)
public class ApplicationHelperModule {

    /**
     * Binds the interface to DefaultApplicationVersionProvider. With no scope, each request may
     * get a new instance.
     */
    @Provides ApplicationVersionProvider provideApplicationVersionProvider(final DefaultApplicationVersionProvider impl) {
        return impl;
    }
}
