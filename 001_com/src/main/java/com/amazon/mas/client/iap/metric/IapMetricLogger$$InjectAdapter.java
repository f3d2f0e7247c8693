package com.amazon.mas.client.iap.metric;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Dagger injector adapter for {@link IapMetricLogger}
 */
public final class IapMetricLogger$$InjectAdapter extends Binding<IapMetricLogger> implements MembersInjector<IapMetricLogger> {
    private Binding<IapMetricTracker> metricTracker;
    private Binding<IapMetricRecorder> metricRecorder;

    public IapMetricLogger$$InjectAdapter() {
        // A members-only binding with no provide key and no singleton. The key string must match
        // the class name.
        super(null, "members/com.amazon.mas.client.iap.metric.IapMetricLogger", false, IapMetricLogger.class);
    }

    /**
     * Attach to the linker to get the right dependencies for this injector
     */
    @Override
    public void attach(Linker linker) {
        // Dependencies are looked up by fully qualified name, so renaming or moving those types
        // breaks the lookup.
        metricTracker = (Binding<IapMetricTracker>) linker.requestBinding("com.amazon.mas.client.iap.metric.IapMetricTracker", IapMetricLogger.class, getClass().getClassLoader());
        metricRecorder = (Binding<IapMetricRecorder>) linker.requestBinding("com.amazon.mas.client.iap.metric.IapMetricRecorder", IapMetricLogger.class, getClass().getClassLoader());
    }

    /**
     * Add all the dependencies we need
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both are members bindings, so the linker resolves them before injectMembers runs.
        injectMembersBindings.add(metricTracker);
        injectMembersBindings.add(metricRecorder);
    }

    /**
     * Inject the dependencies to the object that is passed in
     */
    @Override
    public void injectMembers(IapMetricLogger object) {
        // Any values already in the fields are overwritten.
        object.metricTracker = metricTracker.get();
        object.metricRecorder = metricRecorder.get();
    }
}
