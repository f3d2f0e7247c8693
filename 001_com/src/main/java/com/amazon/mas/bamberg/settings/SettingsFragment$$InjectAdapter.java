/*
 * Dagger binding that builds SettingsFragment and fills its three injected fields. The linker
 * calls attach to look up each dependency by its key string, getDependencies reports them as
 * members-injection dependencies, and get or injectMembers then copies each binding's current
 * value into the fragment.
 */
package com.amazon.mas.bamberg.settings;

import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.guide.syncsettings.SyncSettingsHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injection adapter for the members of {@link SettingsFragment}.
 */
public final class SettingsFragment$$InjectAdapter extends Binding<SettingsFragment> implements MembersInjector<SettingsFragment>, Provider<SettingsFragment> {

    private Binding<Set<SettingsGroup>> settingsGroups;
    private Binding<ResourceCache> resourceCache;
    private Binding<SyncSettingsHelper> syncSettingsHelper;

    public SettingsFragment$$InjectAdapter() {
        // Provide key, members key, singleton flag and owning class; false means each get call
        // builds a new fragment rather than reusing one.
        super("com.amazon.mas.bamberg.settings.SettingsFragment", "members/com.amazon.mas.bamberg.settings.SettingsFragment", false, SettingsFragment.class);
    }

    @Override
	@SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Each key must match, type arguments included, the key the providing binding is
        // registered under, or no binding is found for it.
        settingsGroups = (Binding<Set<SettingsGroup>>) linker.requestBinding("java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", SettingsFragment.class, getClass().getClassLoader());
        resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", SettingsFragment.class, getClass().getClassLoader());
        syncSettingsHelper = (Binding<SyncSettingsHelper>) linker.requestBinding("com.amazon.venezia.guide.syncsettings.SyncSettingsHelper", SettingsFragment.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // These go into the members-injection set, not the get set, because they fill fields
        // rather than constructor arguments.
        injectMembersBindings.add(settingsGroups);
        injectMembersBindings.add(resourceCache);
        injectMembersBindings.add(syncSettingsHelper);
    }

    @Override
    public SettingsFragment get() {
        SettingsFragment result = new SettingsFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SettingsFragment object) {
        // attach must have run first; otherwise these bindings are null and this throws
        // NullPointerException.
        object.settingsGroups = settingsGroups.get();
        object.resourceCache = resourceCache.get();
        object.syncSettingsHelper = syncSettingsHelper.get();
    }

}
