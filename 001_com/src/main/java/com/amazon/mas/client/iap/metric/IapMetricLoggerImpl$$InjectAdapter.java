package com.amazon.mas.client.iap.metric;

import com.amazon.mas.client.iap.util.IapConfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Dagger injector adapter for {@link IapMetricLoggerImpl}
 */
public final class IapMetricLoggerImpl$$InjectAdapter extends Binding<IapMetricLoggerImpl> implements MembersInjector<IapMetricLoggerImpl> {
    private Binding<IapConfig> iapConfig;
    private Binding<IapMetricLogger> supertype;

    public IapMetricLoggerImpl$$InjectAdapter() {
        super(null, "members/com.amazon.mas.client.iap.metric.IapMetricLoggerImpl", false, IapMetricLoggerImpl.class);
    }

    /**
     * Attach to the linker to get the right dependencies for this injector
     */
    @Override
    public void attach(Linker linker) {
        iapConfig = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", IapMetricLoggerImpl.class, getClass().getClassLoader());
        // Requests the base class's members binding, so fields declared there are injected through
        // this adapter too.
        supertype = (Binding<IapMetricLogger>) linker.requestBinding("members/com.amazon.mas.client.iap.metric.IapMetricLogger", IapMetricLoggerImpl.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Add all the dependencies we need
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(iapConfig);
        // The supertype binding is listed so the base class dependencies are linked as well.
        injectMembersBindings.add(supertype);
    }

    /**
     * Inject the dependencies to the object that is passed in
     */
    @Override
    public void injectMembers(IapMetricLoggerImpl object) {
        object.iapConfig = iapConfig.get();
        // Own field first, then the base class fields through the supertype binding.
        supertype.injectMembers(object);
    }
}
