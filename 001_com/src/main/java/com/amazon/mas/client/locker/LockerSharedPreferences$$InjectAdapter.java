/*
 * Supplies LockerSharedPreferences to the Dagger object graph. attach asks the linker for the
 * SharedPreferences bound under the name lockerSharedPreferences, and getDependencies reports that
 * binding so the graph can validate it. get builds a new LockerSharedPreferences around the linked
 * preferences, so attach must run before get.
 */
package com.amazon.mas.client.locker;

import android.content.SharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LockerSharedPreferences$$InjectAdapter extends Binding<LockerSharedPreferences>
        implements Provider<LockerSharedPreferences>
{
    private Binding<SharedPreferences> unencryptedSharedPrefs;

    public LockerSharedPreferences$$InjectAdapter() {
        // The true flag marks this binding as a singleton, which matches the @Singleton annotation
        // on the class.
        super("com.amazon.mas.client.locker.LockerSharedPreferences", "members/com.amazon.mas.client.locker.LockerSharedPreferences", true, LockerSharedPreferences.class);
    }

    public void attach(final Linker linker) {
        this.unencryptedSharedPrefs = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=lockerSharedPreferences)/android.content.SharedPreferences", LockerSharedPreferences.class, this.getClass().getClassLoader());
    }

    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
        getBindings.add(this.unencryptedSharedPrefs);
    }

    @Override
    public LockerSharedPreferences get() {
        final LockerSharedPreferences result = new LockerSharedPreferences(this.unencryptedSharedPrefs.get());
        return result;
    }
}
