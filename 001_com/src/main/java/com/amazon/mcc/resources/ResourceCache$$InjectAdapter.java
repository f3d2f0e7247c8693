/*
 * Lets Dagger build ResourceCache without reflection. attach asks the linker for the five
 * constructor bindings by their string keys. getDependencies reports them so the graph can link
 * and validate them. get resolves each binding and passes the results to the constructor in
 * parameter order. attach must run before get, or the binding fields are still null.
 */
package com.amazon.mcc.resources;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mas.client.BuildDetector;
import com.amazon.mcc.resources.devicestate.AppstoreDeviceStateProvider;
import com.amazon.mcc.resources.files.ResourcePathBuilder;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ResourceCache>}, written as Dagger 1's code generation would: the named preferences'
 * key is the generated form, the one that the module's adapter provides.
 */
public final class ResourceCache$$InjectAdapter extends Binding<ResourceCache> implements Provider<ResourceCache> {
    private Binding<Context> context;
    private Binding<ResourcePathBuilder> pathBuilder;
    private Binding<AppstoreDeviceStateProvider> deviceStateProvider;
    private Binding<SharedPreferences> sharedPreferences;
    private Binding<BuildDetector> buildDetector;

    public ResourceCache$$InjectAdapter() {
        // The first key provides the instance and the members/ key its member injection; true asks
        // the graph to keep a single instance, as the class's Singleton annotation does.
        super("com.amazon.mcc.resources.ResourceCache", "members/com.amazon.mcc.resources.ResourceCache", true,
                ResourceCache.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(final Linker linker) {
        final ClassLoader loader = getClass().getClassLoader();
        context = (Binding<Context>) linker.requestBinding("android.content.Context", ResourceCache.class, loader);
        pathBuilder = (Binding<ResourcePathBuilder>) linker.requestBinding(
                "com.amazon.mcc.resources.files.ResourcePathBuilder", ResourceCache.class, loader);
        deviceStateProvider = (Binding<AppstoreDeviceStateProvider>) linker.requestBinding(
                "com.amazon.mcc.resources.devicestate.AppstoreDeviceStateProvider", ResourceCache.class, loader);
        // This key must equal the one the module's adapter contributes, or linking finds no
        // provider for the preferences.
        sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding(
                "@javax.inject.Named(value=resources)/android.content.SharedPreferences", ResourceCache.class, loader);
        buildDetector = (Binding<BuildDetector>) linker.requestBinding("com.amazon.mas.client.BuildDetector",
                ResourceCache.class, loader);
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
        getBindings.add(context);
        getBindings.add(pathBuilder);
        getBindings.add(deviceStateProvider);
        getBindings.add(sharedPreferences);
        getBindings.add(buildDetector);
    }

    @Override
    public ResourceCache get() {
        // Arguments follow the constructor's parameter order; the constructor reads the resources
        // at once through refreshResources.
        return new ResourceCache(context.get(), pathBuilder.get(), deviceStateProvider.get(), sharedPreferences.get(),
                buildDetector.get());
    }
}
