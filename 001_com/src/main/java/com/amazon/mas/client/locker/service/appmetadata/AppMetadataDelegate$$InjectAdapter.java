/*
 * Wires AppMetadataDelegate into the injector. attach looks up bindings for the MasDsClient and
 * SecureBroadcastManager constructor arguments and a members binding for
 * AbstractAppMetadataDelegate. getDependencies reports these so the linker can resolve the graph.
 * get then builds the delegate from them and runs superclass member injection. attach must run
 * before get or injectMembers, because the binding fields stay null until then.
 */
package com.amazon.mas.client.locker.service.appmetadata;

import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link AppMetadataDelegate}.
 */
public final class AppMetadataDelegate$$InjectAdapter extends Binding<AppMetadataDelegate> implements MembersInjector<AppMetadataDelegate>, Provider<AppMetadataDelegate> {
    private Binding<MasDsClient> masDsClient;
    private Binding<SecureBroadcastManager> secureBroadcastManager;
    /**
     * Members-only binding for the superclass, used to fill its fields and never to create an
     * instance.
     */
    private Binding<AbstractAppMetadataDelegate> supertype;

    public AppMetadataDelegate$$InjectAdapter() {
        super("com.amazon.mas.client.locker.service.appmetadata.AppMetadataDelegate", "members/com.amazon.mas.client.locker.service.appmetadata.AppMetadataDelegate", false, AppMetadataDelegate.class);
    }

    /**
     * Bind the fields in this adapter.
     */
    @Override
    public void attach(Linker linker) {
        masDsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", AppMetadataDelegate.class, getClass().getClassLoader());
        secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", AppMetadataDelegate.class, getClass().getClassLoader());
        // The members key requests injection into the superclass's fields rather than construction
        // of a superclass object.
        supertype = (Binding<AbstractAppMetadataDelegate>) linker.requestBinding("members/com.amazon.mas.client.locker.service.appmetadata.AbstractAppMetadataDelegate", AppMetadataDelegate.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Add our dependencies to get the transitive dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(masDsClient);
        getBindings.add(secureBroadcastManager);
        // The superclass is listed as a members-injection dependency, not a get dependency,
        // because only its fields are filled here.
        injectMembersBindings.add(supertype);
    }

    /**
     * Return the <code>@Provides</code> instance.
     */
    @Override
    public AppMetadataDelegate get() {
        AppMetadataDelegate result = new AppMetadataDelegate(masDsClient.get(), secureBroadcastManager.get());
        // Member injection runs after construction, so superclass fields are set before the new
        // delegate is returned.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AppMetadataDelegate object) {
        supertype.injectMembers(object);
    }
}
