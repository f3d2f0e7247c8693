/*
 * Supplies Dagger with the field injection for PurchaseItemDelegate, so the class itself needs no
 * injection code. attach asks the Linker for one binding per injected dependency, plus a members
 * binding for the PurchaseDelegate superclass. getDependencies reports all six bindings as
 * members-injection dependencies of this adapter. injectMembers copies an instance from each
 * binding into the matching package-visible field, then hands the object to the superclass
 * injector. attach must run before either other method, because the binding fields stay null until
 * it does.
 */
package com.amazon.mas.client.iap.service;

import com.amazon.iap.IAP;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.payment.IapPaymentInstrumentManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * {@code InjectAdapter} used by {@code Dagger} to inject dependencies of {@link PurchaseItemDelegate}
 */
 
public final class PurchaseItemDelegate$$InjectAdapter extends Binding<PurchaseItemDelegate> implements MembersInjector<PurchaseItemDelegate> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<IAP> iap;
  private Binding<IAPDataStore> iapDataStore;
  private Binding<SoftwareEvaluator> softwareEvaluator;
  private Binding<IapPaymentInstrumentManager> paymentInstrumentManager;
  private Binding<PurchaseDelegate> supertype;

  public PurchaseItemDelegate$$InjectAdapter() {
    // No provide key is given and the key carries the members/ prefix, so this binding only fills
    // fields of an existing instance and never constructs one. The false marks it as not a
    // singleton.
    super(null, "members/com.amazon.mas.client.iap.service.PurchaseItemDelegate", false, PurchaseItemDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each dependency is looked up by its fully qualified type name, with PurchaseItemDelegate
    // recorded as the class that requires it.
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", PurchaseItemDelegate.class, getClass().getClassLoader());
    iap = (Binding<IAP>) linker.requestBinding("com.amazon.iap.IAP", PurchaseItemDelegate.class, getClass().getClassLoader());
    iapDataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", PurchaseItemDelegate.class, getClass().getClassLoader());
    softwareEvaluator = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", PurchaseItemDelegate.class, getClass().getClassLoader());
    paymentInstrumentManager = (Binding<IapPaymentInstrumentManager>) linker.requestBinding("com.amazon.mas.client.iap.payment.IapPaymentInstrumentManager", PurchaseItemDelegate.class, getClass().getClassLoader());
    // The extra flags ask for the superclass members binding in a relaxed form, so linking does
    // not demand that PurchaseDelegate itself declares injected fields.
    supertype = (Binding<PurchaseDelegate>) linker.requestBinding("members/com.amazon.mas.client.iap.service.PurchaseDelegate", PurchaseItemDelegate.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(iap);
    injectMembersBindings.add(iapDataStore);
    injectMembersBindings.add(softwareEvaluator);
    injectMembersBindings.add(paymentInstrumentManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(PurchaseItemDelegate object) {
    // Every get() call resolves an instance from the linked graph.
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.iap = iap.get();
    object.iapDataStore = iapDataStore.get();
    object.softwareEvaluator = softwareEvaluator.get();
    object.paymentInstrumentManager = paymentInstrumentManager.get();
    // The superclass fields are injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
