/*
 * Dagger binding that builds PinChallengeActivity and fills its injected fields. attach looks up
 * each dependency by key from the Linker, and getDependencies reports them as members-injection
 * dependencies. get creates the activity and passes it to injectMembers, which sets resourceCache
 * and accountSummaryProvider and then runs the AbstractPinActivity members binding. attach must
 * run before get or injectMembers, because the binding fields stay null until it does.
 */
package com.amazon.mas.client.parentalcontrols;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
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
public final class PinChallengeActivity$$InjectAdapter extends Binding<PinChallengeActivity> implements Provider<PinChallengeActivity>, MembersInjector<PinChallengeActivity> {
    private Binding<ResourceCache> resourceCache;
    private Binding<AccountSummaryProvider> accountSummaryProvider;
    private Binding<AbstractPinActivity> supertype;

    public PinChallengeActivity$$InjectAdapter() {
        // The first key serves get and the "members/" key serves injectMembers. The false flag
        // makes the binding non-singleton, so each get builds a new activity.
        super("com.amazon.mas.client.parentalcontrols.PinChallengeActivity", "members/com.amazon.mas.client.parentalcontrols.PinChallengeActivity", false, PinChallengeActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", PinChallengeActivity.class, getClass().getClassLoader());
        accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", PinChallengeActivity.class, getClass().getClassLoader());
        // The parent is requested by its members key, so injectMembers can chain to the parent's
        // injected fields rather than building a second object.
        supertype = (Binding<AbstractPinActivity>) linker.requestBinding("members/com.amazon.mas.client.parentalcontrols.AbstractPinActivity", PinChallengeActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three bindings go into injectMembersBindings and none into getBindings, because the
        // constructor used by get takes no arguments.
        injectMembersBindings.add(resourceCache);
        injectMembersBindings.add(accountSummaryProvider);
        injectMembersBindings.add(supertype);
    }

    @Override
    public PinChallengeActivity get() {
        PinChallengeActivity result = new PinChallengeActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(PinChallengeActivity object) {
        object.resourceCache = resourceCache.get();
        object.accountSummaryProvider = accountSummaryProvider.get();
        // The parent's fields are filled after this class's own fields.
        supertype.injectMembers(object);
    }

}
