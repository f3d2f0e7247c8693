/*
 * Supplies Dagger members injection for PurchaseEntitlementDelegate. attach resolves
 * EntitlementManager and the members binding of PurchaseItemDelegate, and it must run before
 * injectMembers, which fills the subclass field and then passes the object on.
 */
package com.amazon.mas.client.iap.service;

import com.amazon.mas.client.iap.entitlement.EntitlementManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PurchaseEntitlementDelegate$$InjectAdapter extends Binding<PurchaseEntitlementDelegate>
    implements MembersInjector<PurchaseEntitlementDelegate> {
  private Binding<EntitlementManager> entitlementManager;
  private Binding<PurchaseItemDelegate> supertype;

  public PurchaseEntitlementDelegate$$InjectAdapter() {
    super(null, "members/com.amazon.mas.client.iap.service.PurchaseEntitlementDelegate", false, PurchaseEntitlementDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    entitlementManager = (Binding<EntitlementManager>) linker.requestBinding("com.amazon.mas.client.iap.entitlement.EntitlementManager", PurchaseEntitlementDelegate.class, getClass().getClassLoader());
    // Requesting the superclass's members key lets injectMembers hand the same object on, so
    // inherited injected fields are filled too.
    supertype = (Binding<PurchaseItemDelegate>) linker.requestBinding("members/com.amazon.mas.client.iap.service.PurchaseItemDelegate", PurchaseEntitlementDelegate.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(entitlementManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(PurchaseEntitlementDelegate object) {
    object.entitlementManager = entitlementManager.get();
    // This runs after the subclass field is set. The supertype binding then injects the
    // PurchaseItemDelegate members of the same object.
    supertype.injectMembers(object);
  }
}
