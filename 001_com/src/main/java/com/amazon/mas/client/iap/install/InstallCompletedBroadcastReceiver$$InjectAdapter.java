/*
 * Links and injects the two @Inject fields of InstallCompletedBroadcastReceiver for Dagger. attach
 * must run first to resolve the account-summary and purchase-history bindings. After that, get
 * builds a receiver with its no-argument constructor and fills both fields, while injectMembers
 * fills them on an instance created elsewhere, such as by the platform.
 */
package com.amazon.mas.client.iap.install;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link InstallCompletedBroadcastReceiver} using field injection.
 */
public final class InstallCompletedBroadcastReceiver$$InjectAdapter extends Binding<InstallCompletedBroadcastReceiver> implements MembersInjector<InstallCompletedBroadcastReceiver>, Provider<InstallCompletedBroadcastReceiver> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<PurchaseHistoryManager> purchaseHistoryManager;

  public InstallCompletedBroadcastReceiver$$InjectAdapter() {
    // Registered under the class name and a "members/" key. The false marks the binding as not a
    // singleton, so each get returns a new receiver.
    super("com.amazon.mas.client.iap.install.InstallCompletedBroadcastReceiver", "members/com.amazon.mas.client.iap.install.InstallCompletedBroadcastReceiver", false, InstallCompletedBroadcastReceiver.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", InstallCompletedBroadcastReceiver.class, getClass().getClassLoader());
    // Each binding is requested by its fully qualified type name, with the receiver class as the
    // requester and this adapter's class loader.
    purchaseHistoryManager = (Binding<PurchaseHistoryManager>) linker.requestBinding("com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager", InstallCompletedBroadcastReceiver.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into the members-injection set, not the get set, because they are assigned to fields
    // after construction rather than passed to a constructor.
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(purchaseHistoryManager);
  }

  @Override
  public InstallCompletedBroadcastReceiver get() {
    InstallCompletedBroadcastReceiver result = new InstallCompletedBroadcastReceiver();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(InstallCompletedBroadcastReceiver object) {
    // Writes the package-private fields directly. Calling this before attach finds the bindings
    // still null and fails.
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.purchaseHistoryManager = purchaseHistoryManager.get();
  }
}
