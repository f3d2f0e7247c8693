/*
 * Tells Dagger's object graph what the module injects, which modules it includes and how to create
 * it, and registers one binding for the module's named preferences. At linking that binding asks
 * the linker for the Context binding. When the preferences are requested, it gets the Context and
 * calls the module's provider method. Every key is a plain string and must match the strings used
 * elsewhere exactly.
 */
package com.amazon.mcc.resources;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

/**
 * Dagger adapter for {@link DynamicResourceModule}, written as Dagger 1's code generation would.
 */
public final class DynamicResourceModule$$ModuleAdapter extends ModuleAdapter<DynamicResourceModule> {
    /**
     * A key with the members/ prefix stands for member injection of the service, matching the
     * module's injects attribute.
     */
    private static final String[] INJECTS = { "members/com.amazon.mcc.resources.service.ResourceUpdateService" };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { com.amazon.mas.client.authentication.AuthenticationModule.class,
        com.amazon.mas.client.BasicBuildDetectorModule.class, com.amazon.android.dagger.application.ContextModule.class,
        com.amazon.mas.client.featureconfig.FeatureConfigModule.class };

    public DynamicResourceModule$$ModuleAdapter() {
        // Not overriding, complete, library.
        super(DynamicResourceModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public DynamicResourceModule newModule() {
        return new DynamicResourceModule();
    }

    @Override
    public void getBindings(final BindingsGroup bindings, final DynamicResourceModule module) {
        // The key joins the Named qualifier with the type; ResourceCache's adapter requests this
        // exact string, so changing either side leaves the binding unresolved.
        bindings.contributeProvidesBinding("@javax.inject.Named(value=resources)/android.content.SharedPreferences",
                new ProvideResourcesPreferencesProvidesAdapter(module));
    }

    /**
     * The binding of the preferences that the resource cache and its updates share.
     */
    public static final class ProvideResourcesPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> {
        private final DynamicResourceModule module;
        private Binding<Context> context;

        public ProvideResourcesPreferencesProvidesAdapter(final DynamicResourceModule module) {
            super("@javax.inject.Named(value=resources)/android.content.SharedPreferences", false,
                    "com.amazon.mcc.resources.DynamicResourceModule", "provideResourcesPreferences");
            this.module = module;
            // Marked as a library binding, so the graph does not report it as unused when nothing
            // requests it.
            setLibrary(true);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void attach(final Linker linker) {
            context = (Binding<Context>) linker.requestBinding("android.content.Context", DynamicResourceModule.class,
                    getClass().getClassLoader());
        }

        @Override
        public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
            // Declaring the Context binding as a dependency lets the graph check that it exists
            // and link it before get runs.
            getBindings.add(context);
        }

        @Override
        public SharedPreferences get() {
            return module.provideResourcesPreferences(context.get());
        }
    }
}
