/*
 * Supplies FileRing.Factory instances to the Dagger graph. The linker calls attach first to
 * resolve the Context and NexusMetricHelper bindings. getDependencies reports both as
 * dependencies, and get reads their current values to build a Factory, so attach must run before
 * get.
 */
package com.amazon.client.metrics.nexus;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for {@link FileRing.Factory}.
 */
public final class FileRing$Factory$$InjectAdapter extends Binding<FileRing.Factory>
        implements Provider<FileRing.Factory> {
    private Binding<Context> context;
    private Binding<NexusMetricHelper> metricHelper;

    public FileRing$Factory$$InjectAdapter() {
        // The false flag marks the binding as not a singleton, so each get call builds a new
        // Factory.
        super("com.amazon.client.metrics.nexus.FileRing$Factory",
                "members/com.amazon.client.metrics.nexus.FileRing$Factory", false,
                FileRing.Factory.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Both lookups name FileRing.Factory as the requiring class and use this adapter's class
        // loader.
        context = (Binding<Context>)
                linker.requestBinding("android.content.Context", FileRing.Factory.class,
                        getClass().getClassLoader());
        metricHelper = (Binding<NexusMetricHelper>)
                linker.requestBinding("com.amazon.client.metrics.nexus.NexusMetricHelper",
                        FileRing.Factory.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        getBindings.add(context);
        getBindings.add(metricHelper);
    }

    @Override
    public FileRing.Factory get() {
        FileRing.Factory result = new FileRing.Factory(context.get(), metricHelper.get());
        return result;
    }
}
