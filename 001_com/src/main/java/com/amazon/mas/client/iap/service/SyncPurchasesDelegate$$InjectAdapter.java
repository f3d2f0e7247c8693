/*
 * Performs Dagger field injection for SyncPurchasesDelegate. attach looks up one binding per
 * injected dependency through the Linker. getDependencies reports those bindings so the graph can
 * link them. injectMembers then copies each binding's current instance into the matching field of
 * a delegate. attach must run before injectMembers, because until then every binding field is
 * null.
 */
package com.amazon.mas.client.iap.service;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.consumable.ConsumableManager;
import com.amazon.mas.client.iap.entitlement.EntitlementManager;
import com.amazon.mas.client.iap.subscription.SubscriptionsManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * This class is used to inject dependencies in SyncPurchasesDelegate
 */
public final class SyncPurchasesDelegate$$InjectAdapter extends Binding<SyncPurchasesDelegate> implements MembersInjector<SyncPurchasesDelegate> {
  private Binding<SubscriptionsManager> subscriptionManager;
  private Binding<EntitlementManager> entitlementManager;
  private Binding<ConsumableManager> consumableManager;
  private Binding<AccountSummaryProvider> accountSummaryProvider;

  /**
   * The null provide key means this adapter only serves the members key and cannot construct a
   * delegate; false marks the binding as not a singleton.
   */
  public SyncPurchasesDelegate$$InjectAdapter() {
    super(null, "members/com.amazon.mas.client.iap.service.SyncPurchasesDelegate", false, SyncPurchasesDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each request is keyed by the dependency's fully qualified type name, with
    // SyncPurchasesDelegate recorded as the class that requires it.
    subscriptionManager = (Binding<SubscriptionsManager>) linker.requestBinding("com.amazon.mas.client.iap.subscription.SubscriptionsManager", SyncPurchasesDelegate.class, getClass().getClassLoader());
    entitlementManager = (Binding<EntitlementManager>) linker.requestBinding("com.amazon.mas.client.iap.entitlement.EntitlementManager", SyncPurchasesDelegate.class, getClass().getClassLoader());
    consumableManager = (Binding<ConsumableManager>) linker.requestBinding("com.amazon.mas.client.iap.consumable.ConsumableManager", SyncPurchasesDelegate.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", SyncPurchasesDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into injectMembersBindings and none into getBindings, since the delegate
    // receives them only through its fields.
    injectMembersBindings.add(subscriptionManager);
    injectMembersBindings.add(entitlementManager);
    injectMembersBindings.add(consumableManager);
    injectMembersBindings.add(accountSummaryProvider);
  }

  @Override
  public void injectMembers(SyncPurchasesDelegate object) {
    // The target fields are package-visible so this adapter, in the same package, can assign them
    // directly.
    object.subscriptionManager = subscriptionManager.get();
    object.entitlementManager = entitlementManager.get();
    object.consumableManager = consumableManager.get();
    object.accountSummaryProvider = accountSummaryProvider.get();
  }
}
