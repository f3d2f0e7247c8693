/*
 * Dagger members-injection binding for AbstractPinActivity. The constructor registers it under the
 * members key with no provide key, and not as a singleton. attach then resolves the
 * ParentalControlsHelper binding through the linker, getDependencies reports that binding, and
 * injectMembers copies its value into the activity's field.
 */
package com.amazon.mas.client.parentalcontrols;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injection Adapter for {@link AbstractPinActivity}.
 */
public final class AbstractPinActivity$$InjectAdapter extends Binding<AbstractPinActivity>
implements MembersInjector<AbstractPinActivity> {
    private Binding<ParentalControlsHelper> parentalControls;

    public AbstractPinActivity$$InjectAdapter() {
        super(null, "members/com.amazon.mas.client.parentalcontrols.AbstractPinActivity", false,
                AbstractPinActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        parentalControls = (Binding<ParentalControlsHelper>) linker.requestBinding(
                "com.amazon.mas.client.parentalcontrols.ParentalControlsHelper",
                AbstractPinActivity.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(parentalControls);
    }

    @Override
    public void injectMembers(AbstractPinActivity object) {
        // Needs attach to have run first. Until then parentalControls is null and this call throws
        // a NullPointerException.
        object.parentalControls = parentalControls.get();
    }
}
