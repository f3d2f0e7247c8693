/*
 * Binds BuildDetector to the injected BasicBuildDetector, returned unchanged; library = true lets
 * the binding go unused without errors.
 */
package com.amazon.mas.client;

import com.amazon.android.dagger.application.ContextModule;

import dagger.Module;
import dagger.Provides;

@Module(
    includes = ContextModule.class,
    library = true
)
public class BasicBuildDetectorModule {

    @Provides BuildDetector provideBasicBuildDetector(final BasicBuildDetector impl) {
        return impl;
    }
}
