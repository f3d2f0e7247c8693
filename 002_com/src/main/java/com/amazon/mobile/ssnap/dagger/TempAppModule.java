/*
 * A Dagger module that supplies the Application taken from SsnapApplicationProvider; @Singleton
 * makes it one instance per component that installs it.
 */
package com.amazon.mobile.ssnap.dagger;

import android.app.Application;

import com.amazon.mobile.ssnap.internal.core.SsnapApplicationProvider;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides the application instance to the dependency graph.
 */
@dagger.Module
public class TempAppModule {

    @Provides
    @Singleton
    public Application provideApplication() {
        return SsnapApplicationProvider.create().getApplication();
    }
}
