/*
 * Lets the dependency graph build a DefaultDeviceInfoProvider. attach looks up the Context
 * binding, getDependencies reports it, and get constructs a new instance from it.
 */
package com.amazon.client.metrics.nexus;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for the {@link DefaultDeviceInfoProvider} which provides dependency injection support for
 * the {@link DefaultDeviceInfoProvider} class.
 */
public final class DefaultDeviceInfoProvider$$InjectAdapter extends Binding<DefaultDeviceInfoProvider>
        implements Provider<DefaultDeviceInfoProvider> {
    private Binding<Context> context;

    public DefaultDeviceInfoProvider$$InjectAdapter() {
        // The false flag makes this binding non-singleton, so each get call creates a new
        // provider.
        super("com.amazon.client.metrics.nexus.DefaultDeviceInfoProvider", "members/com.amazon.client.metrics.nexus.DefaultDeviceInfoProvider", false, DefaultDeviceInfoProvider.class);
    }

    @Override
    public void attach(Linker linker) {
        // Must run before get, which otherwise dereferences a null binding.
        context = (Binding<Context>) linker.requestBinding("android.content.Context", DefaultDeviceInfoProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Reported so the graph can check that a Context binding exists.
        getBindings.add(context);
    }

    @Override
    public DefaultDeviceInfoProvider get() {
        DefaultDeviceInfoProvider result = new DefaultDeviceInfoProvider(context.get());
        return result;
    }
}
