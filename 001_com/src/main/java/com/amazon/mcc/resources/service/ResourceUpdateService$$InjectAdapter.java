/*
 * Lets the dependency graph create a ResourceUpdateService and fill its five injected fields.
 * First, attach looks up one binding per field by its key. Next, getDependencies reports those
 * bindings so the graph can link them. Finally, get or injectMembers reads a value from each
 * binding. attach must run before injection, because until then the binding fields are null. Each
 * key has to match, character for character, the key under which the graph provides that type.
 */
package com.amazon.mcc.resources.service;

import android.content.SharedPreferences;

import com.amazon.mcc.resources.ResourceCache;
import com.amazon.mcc.resources.files.ResourcePathBuilder;
import com.amazon.mcc.resources.service.updates.FetchRemoteUpdateDelegate;
import com.amazon.mcc.resources.service.updates.ReadFromAssetsDelegate;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ResourceUpdateService>}, written as Dagger 1's code generation would: the named
 * preferences' key is the generated form, the one that the module's adapter provides.
 */
public final class ResourceUpdateService$$InjectAdapter extends Binding<ResourceUpdateService>
        implements MembersInjector<ResourceUpdateService>, Provider<ResourceUpdateService> {
    private Binding<ReadFromAssetsDelegate> readFromAssetsDelegate;
    private Binding<Lazy<FetchRemoteUpdateDelegate>> fetchRemoteUpdateDelegate;
    private Binding<ResourceCache> resourceCache;
    private Binding<ResourcePathBuilder> pathBuilder;
    private Binding<SharedPreferences> sharedPreferences;

    public ResourceUpdateService$$InjectAdapter() {
        // The arguments are the provide key, the members key, false for "not a singleton" (so each
        // get builds a new service), and the class that requires these bindings.
        super("com.amazon.mcc.resources.service.ResourceUpdateService",
                "members/com.amazon.mcc.resources.service.ResourceUpdateService", false, ResourceUpdateService.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(final Linker linker) {
        // The loader is handed to each lookup so the classes named in the keys can be loaded.
        final ClassLoader loader = getClass().getClassLoader();
        readFromAssetsDelegate = (Binding<ReadFromAssetsDelegate>) linker.requestBinding(
                "com.amazon.mcc.resources.service.updates.ReadFromAssetsDelegate", ResourceUpdateService.class, loader);
        // The key names the Lazy wrapper, so the service receives a handle and the delegate is
        // only built when its get is first called.
        fetchRemoteUpdateDelegate = (Binding<Lazy<FetchRemoteUpdateDelegate>>) linker.requestBinding(
                "dagger.Lazy<com.amazon.mcc.resources.service.updates.FetchRemoteUpdateDelegate>",
                ResourceUpdateService.class, loader);
        resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache",
                ResourceUpdateService.class, loader);
        pathBuilder = (Binding<ResourcePathBuilder>) linker.requestBinding(
                "com.amazon.mcc.resources.files.ResourcePathBuilder", ResourceUpdateService.class, loader);
        // The qualifier is part of the key, in the form "@javax.inject.Named(value=resources)/"
        // followed by the type. Preferences bound without this exact qualifier would not match.
        sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding(
                "@javax.inject.Named(value=resources)/android.content.SharedPreferences", ResourceUpdateService.class,
                loader);
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
        // All five are field injections into an object built with a no-argument constructor, so
        // every binding is reported as a members dependency and none as a constructor dependency.
        injectMembersBindings.add(readFromAssetsDelegate);
        injectMembersBindings.add(fetchRemoteUpdateDelegate);
        injectMembersBindings.add(resourceCache);
        injectMembersBindings.add(pathBuilder);
        injectMembersBindings.add(sharedPreferences);
    }

    @Override
    public ResourceUpdateService get() {
        final ResourceUpdateService result = new ResourceUpdateService();
        // Fields are set after construction, so the new service holds null dependencies until this
        // call returns.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(final ResourceUpdateService object) {
        // Calling this before attach fails here, because each binding field is still null.
        object.readFromAssetsDelegate = readFromAssetsDelegate.get();
        object.fetchRemoteUpdateDelegate = fetchRemoteUpdateDelegate.get();
        object.resourceCache = resourceCache.get();
        object.pathBuilder = pathBuilder.get();
        object.sharedPreferences = sharedPreferences.get();
    }
}
