package com.amazon.mas.client.iap.command.purchaseupdates;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.command.IapCommandAction;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager;
import com.amazon.mas.client.iap.service.PurchaseTracker;
import com.amazon.mas.client.iap.util.IapConfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<PurchaseUpdatesAction>} implementation which provides
 * instances of PurchaseUpdatesAction and injects its members.
 */
public final class PurchaseUpdatesAction$$InjectAdapter extends Binding<PurchaseUpdatesAction> implements MembersInjector<PurchaseUpdatesAction>, Provider<PurchaseUpdatesAction> {
  /**
   * These stay null until attach() runs; get() and getDependencies() rely on attach() having run
   * first.
   */
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<IapConfig> config;
  private Binding<PurchaseHistoryManager> purchaseHistoryManager;
  private Binding<IAPDataStore> iapDataStore;
  private Binding<PurchaseTracker> purchaseTracker;
  private Binding<IapCommandAction> supertype;

  /**
   * Constructor for the {@code Binding<PurchaseUpdatesAction>} which gets
   * the basic binding information.
   */
  public PurchaseUpdatesAction$$InjectAdapter() {
    // Arguments are the provide key, the members key (with the "members/" prefix), singleton set
    // to false and the class it is required by. Because singleton is false, each get() builds a
    // new instance.
    super("com.amazon.mas.client.iap.command.purchaseupdates.PurchaseUpdatesAction", "members/com.amazon.mas.client.iap.command.purchaseupdates.PurchaseUpdatesAction", false, PurchaseUpdatesAction.class);
  }

  /**
   * Gets the remaining bindings.
   *
   * @param linker used to create Bindings to the dependencies.
   */
  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified type names and must match how each dependency is bound.
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", PurchaseUpdatesAction.class, getClass().getClassLoader());
    config = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", PurchaseUpdatesAction.class, getClass().getClassLoader());
    purchaseHistoryManager = (Binding<PurchaseHistoryManager>) linker.requestBinding("com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager", PurchaseUpdatesAction.class, getClass().getClassLoader());
    iapDataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", PurchaseUpdatesAction.class, getClass().getClassLoader());
    purchaseTracker = (Binding<PurchaseTracker>) linker.requestBinding("com.amazon.mas.client.iap.service.PurchaseTracker", PurchaseUpdatesAction.class, getClass().getClassLoader());
    // Binds the members of the base class; false means it need not have injections, and true marks
    // it as a library binding.
    supertype = (Binding<IapCommandAction>) linker.requestBinding("members/com.amazon.mas.client.iap.command.IapCommandAction", PurchaseUpdatesAction.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Adds the dependencies of this binding to {@code getBindings}
   * and {@code injectMembersBindings}.
   *
   * @param getBindings A set to which injectable bindings are added.
   * @param injectMembersBindings A set to which injectable bindings with members are added.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(accountSummaryProvider);
    getBindings.add(config);
    getBindings.add(purchaseHistoryManager);
    getBindings.add(iapDataStore);
    getBindings.add(purchaseTracker);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully injected instance of PurchaseUpdatesAction.
   */
  @Override
  public PurchaseUpdatesAction get() {
    // The argument order follows the constructor parameters, not the field declaration order.
    PurchaseUpdatesAction result = new PurchaseUpdatesAction(accountSummaryProvider.get(), config.get(), purchaseHistoryManager.get(), iapDataStore.get(), purchaseTracker.get());
    // Base-class members are injected only after construction, so the constructor cannot use them.
    injectMembers(result);
    return result;
  }

  /**
   * Injects any member fields on the given instance.
   */
  @Override
  public void injectMembers(PurchaseUpdatesAction object) {
    supertype.injectMembers(object);
  }

}
