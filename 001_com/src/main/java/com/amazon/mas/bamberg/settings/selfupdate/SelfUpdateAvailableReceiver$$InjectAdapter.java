/*
 * Lets dependency injection build and fill a SelfUpdateAvailableReceiver. attach looks up the
 * UserPreferences binding from the linker, and getDependencies reports it as a member dependency.
 * get or injectMembers then copy its current value into the receiver's field. attach must run
 * before the other methods, because the userPreferences binding stays null until then.
 */
package com.amazon.mas.bamberg.settings.selfupdate;

import com.amazon.mas.client.settings.UserPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.MembersInjector} for {@link SelfUpdateAvailableReceiver}
 */
public final class SelfUpdateAvailableReceiver$$InjectAdapter extends Binding<SelfUpdateAvailableReceiver>
        implements MembersInjector<SelfUpdateAvailableReceiver>, Provider<SelfUpdateAvailableReceiver> {
    private Binding<UserPreferences> userPreferences;

    public SelfUpdateAvailableReceiver$$InjectAdapter() {
        // The provide key lets this binding create receivers through get, and the members key lets
        // it inject them. The false flag keeps it from being a singleton, so each get builds a new
        // receiver.
        super("com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateAvailableReceiver",
                "members/com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateAvailableReceiver", false,
                SelfUpdateAvailableReceiver.class);
    }

    @Override
    public void attach(Linker linker) {
        userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences",
                SelfUpdateAvailableReceiver.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(userPreferences);
    }

    @Override
    public SelfUpdateAvailableReceiver get() {
        SelfUpdateAvailableReceiver result = new SelfUpdateAvailableReceiver();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SelfUpdateAvailableReceiver selfUpdateAvailableReceiver) {
        // The receiver's field is package-private, and this class is in the same package, so it
        // can write the field directly.
        selfUpdateAvailableReceiver.userPreferences = userPreferences.get();
    }
}
