/*
 * Registers MasDsClientModule's single provides method with a Dagger 1 object graph. getBindings
 * adds one binding, keyed by the interface's fully qualified name, whose get() calls the module.
 * The binding is a singleton, so the graph asks the module once and reuses that client.
 */
package com.amazon.mas.client.deviceservice;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Dagger adapter for {@link MasDsClientModule}, written as Dagger 1's code generation would.
 */
public final class MasDsClientModule$$ModuleAdapter extends ModuleAdapter<MasDsClientModule> {
    private static final String[] INJECTS = { };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public MasDsClientModule$$ModuleAdapter() {
        // Not overriding, complete, library.
        super(MasDsClientModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public MasDsClientModule newModule() {
        return new MasDsClientModule();
    }

    @Override
    public void getBindings(final BindingsGroup bindings, final MasDsClientModule module) {
        // The key must equal MasDsClient's fully qualified name exactly, or injections of the
        // client will not resolve.
        bindings.contributeProvidesBinding("com.amazon.mas.client.deviceservice.MasDsClient",
                new ProvideMasDsClientProvidesAdapter(module));
    }

    public static final class ProvideMasDsClientProvidesAdapter extends ProvidesBinding<MasDsClient>
            implements Provider<MasDsClient> {
        private final MasDsClientModule module;

        public ProvideMasDsClientProvidesAdapter(final MasDsClientModule module) {
            // Singleton, as the @Provides method is.
            super("com.amazon.mas.client.deviceservice.MasDsClient", true,
                    "com.amazon.mas.client.deviceservice.MasDsClientModule", "provideMasDsClient");
            this.module = module;
            // Marked as library, so the graph does not report the binding when nothing injects it.
            setLibrary(true);
        }

        @Override
        public MasDsClient get() {
            // The module builds a new client on every call; only the singleton flag keeps one
            // client per graph.
            return module.provideMasDsClient();
        }
    }
}
