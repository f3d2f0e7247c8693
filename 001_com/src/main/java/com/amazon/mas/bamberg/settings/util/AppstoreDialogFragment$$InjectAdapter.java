/*
 * Dagger binding for the dialog fragment. attach looks up the resource cache binding through the
 * linker, and getDependencies reports it as a member-injection dependency. get builds a fragment
 * with the no-arg constructor and then fills its resourceCache field. attach has to run before get
 * or injectMembers, because the resourceCache binding is null until then.
 */
package com.amazon.mas.bamberg.settings.util;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that remembers its injections and builds the fragment with its no-arg constructor.
 */
public final class AppstoreDialogFragment$$InjectAdapter extends Binding<AppstoreDialogFragment>
        implements MembersInjector<AppstoreDialogFragment>, Provider<AppstoreDialogFragment> {
     private Binding<ResourceCache> resourceCache;

     public AppstoreDialogFragment$$InjectAdapter() {
        // The provide key lets the graph build the fragment with its public no-arg constructor.
        super("com.amazon.mas.bamberg.settings.util.AppstoreDialogFragment", "members/com.amazon.mas.bamberg.settings.util.AppstoreDialogFragment", false, AppstoreDialogFragment.class);
    }
    
    @Override
    public void attach(Linker linker) {
         resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", AppstoreDialogFragment.class, getClass().getClassLoader());
    }
    
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
         // Listed only as a member dependency, because the fragment is built with a constructor
         // that takes no arguments.
         injectMembersBindings.add(resourceCache);
    }
    
    @Override
    public AppstoreDialogFragment get() {
        AppstoreDialogFragment result = new AppstoreDialogFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AppstoreDialogFragment object) {
         // Writes the fragment's package-private field directly, so that field cannot be made
         // private without breaking this line.
         object.resourceCache = resourceCache.get();
    }
}
