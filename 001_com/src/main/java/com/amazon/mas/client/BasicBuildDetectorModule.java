package com.amazon.mas.client;

import com.amazon.android.dagger.application.ContextModule;

import dagger.Module;
import dagger.Provides;

/**
 * Dagger module: binds {@link BuildDetector} to {@link BasicBuildDetector}
 * and includes the Context dependency it needs.
 */
@Module(
        includes = { ContextModule.class },
        library = true
)
public class BasicBuildDetectorModule {

    // Exposes the singleton implementation under the BuildDetector interface. With library = true,
    // this binding may go unused.
    @Provides
    BuildDetector provideBasicBuildDetector(final BasicBuildDetector impl) {
        return impl;
    }

}
