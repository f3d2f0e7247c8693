package com.amazon.mas.bamberg.settings.util;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding that remembers its injections and supports member injections only.
 */
public final class AppstoreDialogFragment$$InjectAdapter extends Binding<AppstoreDialogFragment>
        implements MembersInjector<AppstoreDialogFragment> {
     private Binding<ResourceCache> resourceCache;

     public AppstoreDialogFragment$$InjectAdapter() {
        // The "members/" key marks a members-only binding. Dagger fills fields on an existing
        // fragment and never constructs one itself.
        super(null, "members/com.amazon.mas.bamberg.settings.util.AppstoreDialogFragment", false, AppstoreDialogFragment.class);
    }
    
    @Override
    public void attach(Linker linker) {
         // The dependency is resolved by its string key, which must match the fully qualified name
         // of ResourceCache.
         resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", AppstoreDialogFragment.class, getClass().getClassLoader());
    }
    
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
         // Listed as a member dependency so the graph links it before injectMembers runs.
         injectMembersBindings.add(resourceCache);
    }
    
    @Override
    public void injectMembers(AppstoreDialogFragment object) {
         // attach must have run first, or resourceCache is still null here.
         object.resourceCache = resourceCache.get();
    }
}
