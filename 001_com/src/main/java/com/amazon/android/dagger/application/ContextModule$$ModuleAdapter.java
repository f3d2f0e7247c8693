/*
 * Tells Dagger 1's runtime how to read ContextModule without reflection. The module declares no
 * injects, static injections or includes. Its two bindings, Context and PackageManager, are built
 * from the one module instance that the graph was given.
 */
package com.amazon.android.dagger.application;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Dagger adapter for {@link ContextModule}, written as Dagger 1's code generation would.
 */
public final class ContextModule$$ModuleAdapter extends ModuleAdapter<ContextModule> {
    private static final String[] INJECTS = { };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public ContextModule$$ModuleAdapter() {
        // Not overriding, complete, library.
        super(ContextModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    /**
     * The module has no context of its own: the graph has to be given the instance that holds one.
     */
    @Override
    public ContextModule newModule() {
        // DaggerAndroid.createObjectGraph puts a ContextModule built on the application's context
        // first in the module list, so the graph gets its instance there and need not create one.
        throw new UnsupportedOperationException("ContextModule needs the application's context: pass an instance to the graph");
    }

    @Override
    public void getBindings(final BindingsGroup bindings, final ContextModule module) {
        // Keys are the types' fully qualified names. Each adapter keeps the module and asks it on
        // every get(), so the Context binding always returns the one stored context.
        bindings.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
        bindings.contributeProvidesBinding("android.content.pm.PackageManager", new ProvidePackageManagerProvidesAdapter(module));
    }

    public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
        private final ContextModule module;

        public ProvideContextProvidesAdapter(final ContextModule module) {
            // Arguments are the key, then false for not a singleton, then the module's class name
            // and the name of its provider method.
            super("android.content.Context", false, "com.amazon.android.dagger.application.ContextModule", "provideContext");
            this.module = module;
            // Marked as library, like its module, so Dagger's check for unused bindings passes it
            // over.
            setLibrary(true);
        }

        @Override
        public Context get() {
            return module.provideContext();
        }
    }

    public static final class ProvidePackageManagerProvidesAdapter extends ProvidesBinding<PackageManager> implements Provider<PackageManager> {
        private final ContextModule module;

        public ProvidePackageManagerProvidesAdapter(final ContextModule module) {
            super("android.content.pm.PackageManager", false, "com.amazon.android.dagger.application.ContextModule", "providePackageManager");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public PackageManager get() {
            // Not a singleton: each request calls getPackageManager() on the stored context again.
            return module.providePackageManager();
        }
    }
}
