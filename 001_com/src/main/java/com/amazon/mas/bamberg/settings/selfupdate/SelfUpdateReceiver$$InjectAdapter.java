/*
 * Injects the SoftwareEvaluator field of a SelfUpdateReceiver made elsewhere. attach fetches the
 * binding from the linker, getDependencies reports it, and injectMembers copies its value into the
 * field. attach must come first, because the binding is null until then.
 */
package com.amazon.mas.bamberg.settings.selfupdate;

import com.amazon.mas.client.device.software.SoftwareEvaluator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link dagger.MembersInjector} for {@link SelfUpdateReceiver}
 */
public final class SelfUpdateReceiver$$InjectAdapter extends Binding<SelfUpdateReceiver> implements MembersInjector<SelfUpdateReceiver>
{
    // direct fields
    private Binding<SoftwareEvaluator> softwareEvaluator;

    public SelfUpdateReceiver$$InjectAdapter()
    {
        // With a null provide key this binding cannot create receivers. SelfUpdateReceiver's
        // constructor calls DaggerAndroid.inject(this), so the field is set before the listener is
        // stored.
        super(null, "members/com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateReceiver", false, SelfUpdateReceiver.class);
    }

    @Override
    public void attach(Linker linker)
    {
        // direct fields
        // @Inject()
        // members/com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateReceiver.softwareEvaluator
        softwareEvaluator = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", SelfUpdateReceiver.class, getClass()
                .getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // direct fields
        injectMembersBindings.add(softwareEvaluator);
    }

    @Override
    public void injectMembers(SelfUpdateReceiver object)
    {
        // direct fields
        object.softwareEvaluator = softwareEvaluator.get();
    }

}
