/*
 * Dagger binding that builds StuckReasonParser instances from a ResourceCache. The linker must
 * call attach before get, because get reads the ResourceCache binding that attach resolves, and
 * getDependencies reports that same binding to the object graph.
 */
package com.amazon.mas.client.ui.myapps;

import com.amazon.mcc.resources.ResourceCache;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class StuckReasonParser$$InjectAdapter extends Binding<StuckReasonParser> implements Provider<StuckReasonParser> {
    private Binding<ResourceCache> resourceCache;

    public StuckReasonParser$$InjectAdapter() {
        // Passes the provider key, the members-injection key, false for not being a singleton, and
        // the class that needs the binding.
        super("com.amazon.mas.client.ui.myapps.StuckReasonParser", "members/com.amazon.mas.client.ui.myapps.StuckReasonParser", false, StuckReasonParser.class);
    }

    @Override // dagger.internal.Binding
    public void attach(Linker linker) {
        // Until the linker calls this, the field is null and get would fail.
        this.resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", StuckReasonParser.class, getClass().getClassLoader());
    }

    @Override // dagger.internal.Binding
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(this.resourceCache);
    }

    @Override // javax.inject.Provider
    public StuckReasonParser get() {
        // Each call constructs a new parser around the current ResourceCache instance.
        StuckReasonParser result = new StuckReasonParser(this.resourceCache.get());
        return result;
    }
}
