/*
 * Members-injection binding that fills the @Inject fields of PurchaseSubscriptionDelegate, whose
 * constructors call DaggerAndroid.inject on themselves. attach must run first: it asks the Linker
 * for one binding per injected field, plus the members binding of the superclass PurchaseDelegate.
 * getDependencies reports all eight bindings so the graph can check and link them. injectMembers
 * then copies each binding's instance into the matching package-visible field and passes the
 * object to the superclass binding.
 */
package com.amazon.mas.client.iap.service;

import com.amazon.iap.IAP;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.iap.catalog.CatalogManager;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.payment.IapPaymentInstrumentManager;
import com.amazon.mas.client.iap.subscription.SubscriptionsManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding<PurchaseSubscriptionDelegate>} used to inject
 * members on instances of PurchaseSubscriptionDelegate with no @Inject annotation on its constructor.
 */
public final class PurchaseSubscriptionDelegate$$InjectAdapter extends Binding<PurchaseSubscriptionDelegate> implements MembersInjector<PurchaseSubscriptionDelegate> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<CatalogManager> catalogManager;
  private Binding<IAP> iap;
  private Binding<IAPDataStore> dataStore;
  private Binding<SoftwareEvaluator> softwareEvaluator;
  private Binding<SubscriptionsManager> subscriptionsManager;
  private Binding<IapPaymentInstrumentManager> iapPaymentInstrumentManager;
  /**
   * Members binding for PurchaseDelegate, used so the fields declared in the superclass get
   * injected as well.
   */
  private Binding<PurchaseDelegate> supertype;

  /** Constructs a new instance. */
  public PurchaseSubscriptionDelegate$$InjectAdapter() {
    // The provide key is null because the class has no @Inject constructor, so only its members
    // key is bound. The false flag marks this binding as not a singleton.
    super(null, "members/com.amazon.mas.client.iap.service.PurchaseSubscriptionDelegate", false, PurchaseSubscriptionDelegate.class);
  }

  /**
   * Each requestBinding result stays unresolved until the Linker finishes linking, so get() must
   * not be called from here.
   */
  @Override public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", PurchaseSubscriptionDelegate.class, getClass().getClassLoader());
    catalogManager = (Binding<CatalogManager>) linker.requestBinding("com.amazon.mas.client.iap.catalog.CatalogManager", PurchaseSubscriptionDelegate.class, getClass().getClassLoader());
    iap = (Binding<IAP>) linker.requestBinding("com.amazon.iap.IAP", PurchaseSubscriptionDelegate.class, getClass().getClassLoader());
    dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", PurchaseSubscriptionDelegate.class, getClass().getClassLoader());
    softwareEvaluator = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", PurchaseSubscriptionDelegate.class, getClass().getClassLoader());
    subscriptionsManager = (Binding<SubscriptionsManager>) linker.requestBinding("com.amazon.mas.client.iap.subscription.SubscriptionsManager", PurchaseSubscriptionDelegate.class, getClass().getClassLoader());
    iapPaymentInstrumentManager = (Binding<IapPaymentInstrumentManager>) linker.requestBinding("com.amazon.mas.client.iap.payment.IapPaymentInstrumentManager", PurchaseSubscriptionDelegate.class, getClass().getClassLoader());
    // Unlike the other requests, this one uses a members key and passes two extra flags, so the
    // superclass is looked up for members injection only.
    supertype = (Binding<PurchaseDelegate>) linker.requestBinding("members/com.amazon.mas.client.iap.service.PurchaseDelegate", PurchaseSubscriptionDelegate.class, getClass().getClassLoader(), false, true);
  }

  /**
   * getBindings is left untouched because no constructor or provider dependencies exist. Every
   * binding, the superclass one included, is a members-injection dependency.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(catalogManager);
    injectMembersBindings.add(iap);
    injectMembersBindings.add(dataStore);
    injectMembersBindings.add(softwareEvaluator);
    injectMembersBindings.add(subscriptionsManager);
    injectMembersBindings.add(iapPaymentInstrumentManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * The subclass fields are assigned first and the superclass fields last. Each get() returns
   * whatever instance its binding supplies.
   */
  @Override public void injectMembers(PurchaseSubscriptionDelegate object) {
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.catalogManager = catalogManager.get();
    object.iap = iap.get();
    object.dataStore = dataStore.get();
    object.softwareEvaluator = softwareEvaluator.get();
    object.subscriptionsManager = subscriptionsManager.get();
    object.iapPaymentInstrumentManager = iapPaymentInstrumentManager.get();
    // Without this call, fields declared in PurchaseDelegate would stay unassigned on the object.
    supertype.injectMembers(object);
  }

}
