/*
 * Builds FetchRemoteUpdateDelegate instances for the dependency graph. attach() asks the linker
 * for one binding per constructor argument plus a members binding for ResourceUpdateDelegate, and
 * getDependencies() reports those same bindings. get() then resolves each argument, calls the
 * constructor and runs member injection. The linker must call attach() before get() or
 * injectMembers(), because every field stays null until then.
 */
package com.amazon.mcc.resources.service.updates;

import android.content.SharedPreferences;

import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebRequestFactory;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.mcc.resources.files.ResourcePathBuilder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding of {@code FetchRemoteUpdateDelegate}, generated to implement
 * constructor injection.
 */
public final class FetchRemoteUpdateDelegate$$InjectAdapter
        extends Binding<FetchRemoteUpdateDelegate>
        implements MembersInjector<FetchRemoteUpdateDelegate>,
        Provider<FetchRemoteUpdateDelegate> {
    /**
     * Each field holds the binding for one constructor argument, filled in by attach() and read by
     * get() and getDependencies().
     */
    private Binding<WebHttpClient> httpClient;
    private Binding<SharedPreferences> sharedPreferences;
    private Binding<ResourcePathBuilder> pathBuilder;
    private Binding<ResourceCache> resourceCache;
    private Binding<WebRequestFactory> requestFactory;
    private Binding<FeatureConfigLocator> featureConfigLocator;
    /**
     * Covers member injection declared on the superclass ResourceUpdateDelegate, not a constructor
     * argument.
     */
    private Binding<ResourceUpdateDelegate> supertype;

    /**
     * Constructs the binding.
     */
    public FetchRemoteUpdateDelegate$$InjectAdapter() {
        // The first key provides instances and the "members/" key serves member injection; the
        // false flag means the binding is not a singleton, so each get() builds a new delegate.
        super("com.amazon.mcc.resources.service.updates.FetchRemoteUpdateDelegate",
                "members/com.amazon.mcc.resources.service.updates.FetchRemoteUpdateDelegate",
                false, FetchRemoteUpdateDelegate.class);
    }

    /**
     * Attachs to a linker so that dependencies can be connected.
     * 
     * @param linker
     *            the linker to which the bindings will be connected.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(final Linker linker) {
        // Keys are fully qualified type names and must match the keys the providing bindings are
        // registered under, or linking fails for this class.
        this.httpClient = (Binding<WebHttpClient>) linker.requestBinding(
                "com.amazon.mas.client.http.WebHttpClient",
                FetchRemoteUpdateDelegate.class, getClass().getClassLoader());
        // The "@javax.inject.Named(value=resources)/" prefix mirrors the @Named("resources")
        // qualifier on the constructor parameter, so it selects that particular SharedPreferences
        // binding rather than an unqualified one.
        this.sharedPreferences = (Binding<SharedPreferences>) linker
                .requestBinding(
                        "@javax.inject.Named(value=resources)/android.content.SharedPreferences",
                        FetchRemoteUpdateDelegate.class, getClass()
                                .getClassLoader());
        this.pathBuilder = (Binding<ResourcePathBuilder>) linker
                .requestBinding(
                        "com.amazon.mcc.resources.files.ResourcePathBuilder",
                        FetchRemoteUpdateDelegate.class, getClass()
                                .getClassLoader());
        this.resourceCache = (Binding<ResourceCache>) linker.requestBinding(
                "com.amazon.mcc.resources.ResourceCache",
                FetchRemoteUpdateDelegate.class, getClass().getClassLoader());
        this.requestFactory = (Binding<WebRequestFactory>) linker
                .requestBinding(
                        "com.amazon.mas.client.http.WebRequestFactory",
                        FetchRemoteUpdateDelegate.class, getClass()
                                .getClassLoader());
        this.featureConfigLocator = (Binding<FeatureConfigLocator>) linker
                .requestBinding(
                        "com.amazon.mas.client.featureconfig.FeatureConfigLocator",
                        FetchRemoteUpdateDelegate.class, getClass()
                                .getClassLoader());
        // Unlike the other requests, this uses a "members/" key and two extra flags, so it
        // resolves the superclass's member injector rather than a provided instance.
        this.supertype = (Binding<ResourceUpdateDelegate>) linker
                .requestBinding(
                        "members/com.amazon.mcc.resources.service.updates.ResourceUpdateDelegate",
                        FetchRemoteUpdateDelegate.class, getClass()
                                .getClassLoader(), false, true);
    }

    /**
     * Returns the binding's dependencies.
     */
    @Override
    public void getDependencies(final Set<Binding<?>> getBindings,
            final Set<Binding<?>> injectMembersBindings) {
        // Constructor arguments go into getBindings because get() needs instances from them.
        getBindings.add(this.httpClient);
        getBindings.add(this.sharedPreferences);
        getBindings.add(this.pathBuilder);
        getBindings.add(this.resourceCache);
        getBindings.add(this.requestFactory);
        getBindings.add(this.featureConfigLocator);
        // The superclass binding goes into injectMembersBindings because it is used only to inject
        // fields, not to supply an instance.
        injectMembersBindings.add(this.supertype);
    }

    /**
     * Constructs the FetchRemoteUpdateDelegate and injects its members.
     */
    @Override
    public FetchRemoteUpdateDelegate get() {
        // Arguments are resolved in the constructor's parameter order: client, preferences, path
        // builder, cache, request factory, feature config locator.
        FetchRemoteUpdateDelegate result = new FetchRemoteUpdateDelegate(
                this.httpClient.get(), this.sharedPreferences.get(),
                this.pathBuilder.get(), this.resourceCache.get(),
                this.requestFactory.get(), this.featureConfigLocator.get());
        // Member injection runs after construction, so anything injected into superclass fields is
        // not available inside the constructor.
        injectMembers(result);
        return result;
    }

    /**
     * Injects the members.
     */
    @Override
    public void injectMembers(final FetchRemoteUpdateDelegate object) {
        // All member injection is delegated to the ResourceUpdateDelegate members binding.
        this.supertype.injectMembers(object);
    }

}
