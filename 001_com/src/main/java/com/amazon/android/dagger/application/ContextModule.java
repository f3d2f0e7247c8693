package com.amazon.android.dagger.application;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the application's {@link Context}, and what is read straight off it, to the modules
 * that include this one. The graph is given the one instance that holds the context.
 */
@Module(library = true)
public class ContextModule {

    private final Context context;

    public ContextModule(final Context context) {
        this.context = context;
    }

    @Provides
    Context provideContext() {
        return context;
    }

    @Provides
    PackageManager providePackageManager() {
        return context.getPackageManager();
    }
}
