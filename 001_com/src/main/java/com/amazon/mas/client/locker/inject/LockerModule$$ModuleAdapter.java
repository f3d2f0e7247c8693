package com.amazon.mas.client.locker.inject;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.locker.service.DefaultLockerPolicyProvider;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger adapter for {@link LockerModule}, written as Dagger 1's code generation would.
 */
public final class LockerModule$$ModuleAdapter extends ModuleAdapter<LockerModule> {
    private static final String[] INJECTS = {
        "members/com.amazon.mas.client.locker.LockerProvider",
        "members/com.amazon.mas.client.locker.LockerBroadcaster",
    };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { ContextModule.class };

    public LockerModule$$ModuleAdapter() {
        // Not overriding, not complete, library.
        super(LockerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    @Override
    public LockerModule newModule() {
        return new LockerModule();
    }

    @Override
    public void getBindings(final BindingsGroup bindings, final LockerModule module) {
        bindings.contributeProvidesBinding("com.amazon.mas.client.locker.service.LockerPolicyProvider",
                new ProvideLockerPolicyProviderProvidesAdapter(module));
    }

    public static final class ProvideLockerPolicyProviderProvidesAdapter extends ProvidesBinding<LockerPolicyProvider>
            implements Provider<LockerPolicyProvider> {
        private final LockerModule module;
        private Binding<DefaultLockerPolicyProvider> impl;

        public ProvideLockerPolicyProviderProvidesAdapter(final LockerModule module) {
            super("com.amazon.mas.client.locker.service.LockerPolicyProvider", false,
                    "com.amazon.mas.client.locker.inject.LockerModule", "provideLockerPolicyProvider");
            this.module = module;
            setLibrary(true);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void attach(final Linker linker) {
            impl = (Binding<DefaultLockerPolicyProvider>) linker.requestBinding(
                    "com.amazon.mas.client.locker.service.DefaultLockerPolicyProvider", LockerModule.class,
                    getClass().getClassLoader());
        }

        @Override
        public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
            getBindings.add(impl);
        }

        @Override
        public LockerPolicyProvider get() {
            return module.provideLockerPolicyProvider(impl.get());
        }
    }
}
