/*
 * Gives Dagger a way to fill IapDeviceMessageReceiver's two @Inject fields. attach resolves the
 * account-summary and purchase-history bindings by key and must come first. Then get creates a
 * receiver with the no-argument constructor and injects it, and injectMembers injects a receiver
 * the platform already created.
 */
package com.amazon.mas.client.iap.messaging;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link IapDeviceMessageReceiver} using field injection.
 */
public final class IapDeviceMessageReceiver$$InjectAdapter extends Binding<IapDeviceMessageReceiver> implements MembersInjector<IapDeviceMessageReceiver>, Provider<IapDeviceMessageReceiver> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<PurchaseHistoryManager> purchaseHistoryManager;

  public IapDeviceMessageReceiver$$InjectAdapter() {
    // The provider key is the class name and the members key carries the "members/" prefix. false
    // means not a singleton, so each get yields a fresh receiver.
    super("com.amazon.mas.client.iap.messaging.IapDeviceMessageReceiver", "members/com.amazon.mas.client.iap.messaging.IapDeviceMessageReceiver", false, IapDeviceMessageReceiver.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", IapDeviceMessageReceiver.class, getClass().getClassLoader());
    // Resolved by type name through this adapter's class loader, with IapDeviceMessageReceiver
    // named as the class that needs them.
    purchaseHistoryManager = (Binding<PurchaseHistoryManager>) linker.requestBinding("com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager", IapDeviceMessageReceiver.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These are field dependencies, so they go in the members-injection set and the get set stays
    // empty.
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(purchaseHistoryManager);
  }

  @Override
  public IapDeviceMessageReceiver get() {
    IapDeviceMessageReceiver result = new IapDeviceMessageReceiver();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(IapDeviceMessageReceiver object) {
    // Both fields are package-private, which lets this adapter in the same package assign them.
    // attach must already have run.
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.purchaseHistoryManager = purchaseHistoryManager.get();
  }
}
