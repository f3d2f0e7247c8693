/*
 * Dagger binding that only injects members into an existing Helpers object. The null provide key
 * and the missing Provider interface mean the graph cannot build Helpers through it, which fits
 * Helpers' private constructor. attach resolves the resource cache binding, and injectMembers
 * writes its value into the object's field.
 */
package com.amazon.mas.bamberg.settings.util;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding that remembers its injections and supports member injections only.
 */
public final class Helpers$$InjectAdapter extends Binding<Helpers>
        implements MembersInjector<Helpers> {
     private Binding<ResourceCache> resourceCache;

     public Helpers$$InjectAdapter() {
        super(null, "members/com.amazon.mas.bamberg.settings.util.Helpers", false, Helpers.class);
    }
    
    @Override
    public void attach(Linker linker) {
         resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", Helpers.class, getClass().getClassLoader());
    }
    
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
         // Reported as a member dependency so the graph links it before injectMembers runs.
         injectMembersBindings.add(resourceCache);
    }
    
    @Override
    public void injectMembers(Helpers object) {
         object.resourceCache = resourceCache.get();
    }
}
