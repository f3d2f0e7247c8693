package com.amazon.mas.client.iap.service;

import com.amazon.mas.client.iap.database.PersistenceTable;
import com.amazon.mas.client.iap.util.IapConfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<IapServiceHandler>} implementation
 * with the ability to inject members of {@link IapServiceHandler}
 */
public  final class IapServiceHandler$$InjectAdapter extends Binding<IapServiceHandler> implements MembersInjector<IapServiceHandler> {
    private Binding<IapConfig> iapConfig;
    private Binding<IapDelegateFactory> delegateFactory;
    private Binding<PersistenceTable> persistenceTable;
    private Binding<PurchaseTracker> purchaseTracker;
    
    /**
     * The null provide key means no constructor injection. Only fields are filled, through the
     * members key, and the binding is not a singleton.
     */
    public IapServiceHandler$$InjectAdapter() {
        super(null, "members/com.amazon.mas.client.iap.service.IapServiceHandler", false, IapServiceHandler.class);
    }
    
    /**
     * Used internally by Dagger to fetch and wire all of the dependencies required by this Binding.
     *
     * @param linker the linker used to lookup our dependencies
     */
    @Override
    public void attach(Linker linker) {
        // Each key is the fully qualified name of the field's type and must match the key its
        // provider is registered under.
        iapConfig = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", IapServiceHandler.class, getClass().getClassLoader());
        delegateFactory = (Binding<IapDelegateFactory>) linker.requestBinding("com.amazon.mas.client.iap.service.IapDelegateFactory", IapServiceHandler.class, getClass().getClassLoader());
        persistenceTable = (Binding<PersistenceTable>) linker.requestBinding("com.amazon.mas.client.iap.database.PersistenceTable", IapServiceHandler.class, getClass().getClassLoader());
        purchaseTracker = (Binding<PurchaseTracker>) linker.requestBinding("com.amazon.mas.client.iap.service.PurchaseTracker", IapServiceHandler.class, getClass().getClassLoader());
    }

    /**
     * Used internally by Dagger to register all of the dependencies of this Binding.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four are registered as members-injection dependencies, used only when the handler's
        // fields are injected.
        injectMembersBindings.add(iapConfig);
        injectMembersBindings.add(delegateFactory);
        injectMembersBindings.add(persistenceTable);
        injectMembersBindings.add(purchaseTracker);
    }

    @Override
    public void injectMembers(IapServiceHandler object) {
        // Writes the package-private fields directly, so those fields cannot be made private while
        // this adapter is in use.
        object.iapConfig = iapConfig.get();
        object.delegateFactory = delegateFactory.get();
        object.persistenceTable = persistenceTable.get();
        object.purchaseTracker = purchaseTracker.get();
    }

}
