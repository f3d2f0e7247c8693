/*
 * Lets Dagger build PurchaseResponseAction. attach asks the linker for three bindings: the account
 * summary provider, the data store, and the members injector of IapCommandAction. getDependencies
 * reports those bindings, and get builds the action from the first two and then runs member
 * injection. attach has to run before get or injectMembers, because the binding fields stay null
 * until it does.
 */
package com.amazon.mas.client.iap.command.purchaseresponse;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.command.IapCommandAction;
import com.amazon.mas.client.iap.datastore.IAPDataStore;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger injection adapter.
 */
public final class PurchaseResponseAction$$InjectAdapter extends Binding<PurchaseResponseAction>
        implements MembersInjector<PurchaseResponseAction>, Provider<PurchaseResponseAction> {

    /** The account summary provider. */
    private Binding<AccountSummaryProvider> accountSummaryProvider;

    /** The IAP data store. */
    private Binding<IAPDataStore> dataStore;

    /** The supertype binding. */
    private Binding<IapCommandAction> supertype;


    /**
     * Create the injection adapter for {@link PurchaseResponseAction}.
     */
    public PurchaseResponseAction$$InjectAdapter() {
        // The provide key and the "members/" key both name PurchaseResponseAction, and false marks
        // the binding as not a singleton, so each get builds a new action.
        super(
                "com.amazon.mas.client.iap.command.purchaseresponse.PurchaseResponseAction",
                "members/com.amazon.mas.client.iap.command.purchaseresponse.PurchaseResponseAction",
                false,
                PurchaseResponseAction.class);
    }


    @Override
    public void attach(final Linker linker) {
        accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding(AccountSummaryProvider.class.getName(),
                PurchaseResponseAction.class, getClass().getClassLoader());
        dataStore = (Binding<IAPDataStore>) linker.requestBinding(IAPDataStore.class.getName(),
                PurchaseResponseAction.class, getClass().getClassLoader());
        // The "members/" prefix selects the injector for IapCommandAction's injected fields rather
        // than a provider of an instance.
        supertype = (Binding<IapCommandAction>) linker.requestBinding("members/" + IapCommandAction.class.getName(),
                PurchaseResponseAction.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
        getBindings.add(accountSummaryProvider);
        getBindings.add(dataStore);
        // supertype is only used to fill fields of an object that already exists, so it is listed
        // as a members-injection dependency rather than a get dependency.
        injectMembersBindings.add(supertype);
    }

    @Override
    public PurchaseResponseAction get() {
        final PurchaseResponseAction result =
                new PurchaseResponseAction(accountSummaryProvider.get(), dataStore.get());
        // Member injection runs after the constructor so the superclass's injected fields are set
        // before the action is handed out.
        injectMembers(result);

        return result;
    }


    @Override
    public void injectMembers(final PurchaseResponseAction object) {
        // PurchaseResponseAction adds no injected fields of its own, so member injection is passed
        // straight to the superclass binding.
        supertype.injectMembers(object);
    }

}
