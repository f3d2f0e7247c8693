/*
 * Dagger binding that builds PinChangeActivity and injects its resourceCache field before
 * delegating to the AbstractPinActivity members binding. attach must run first to resolve both
 * bindings by key. getDependencies lists both as members-injection dependencies, since the
 * no-argument constructor that get calls needs nothing.
 */
package com.amazon.mas.client.parentalcontrols;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This class supports Dagger.
 *
 */
public final class PinChangeActivity$$InjectAdapter extends Binding<PinChangeActivity> implements Provider<PinChangeActivity>, MembersInjector<PinChangeActivity> {
    private Binding<ResourceCache> resourceCache;
    private Binding<AbstractPinActivity> supertype;

    public PinChangeActivity$$InjectAdapter() {
        // The false flag makes the binding non-singleton, so each call to get returns a new
        // activity.
        super("com.amazon.mas.client.parentalcontrols.PinChangeActivity", "members/com.amazon.mas.client.parentalcontrols.PinChangeActivity", false, PinChangeActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", PinChangeActivity.class, getClass().getClassLoader());
        // The parent is requested by its "members/" key, so injectMembers can chain to the
        // parent's field injection.
        supertype = (Binding<AbstractPinActivity>) linker.requestBinding("members/com.amazon.mas.client.parentalcontrols.AbstractPinActivity", PinChangeActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(resourceCache);
        injectMembersBindings.add(supertype);
    }

    @Override
    public PinChangeActivity get() {
        PinChangeActivity result = new PinChangeActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(PinChangeActivity object) {
        object.resourceCache = resourceCache.get();
        // The parent's fields are injected after this class's own field.
        supertype.injectMembers(object);
    }

}
