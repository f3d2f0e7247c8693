/*
 * Injects the fields of an existing AbstractPurchaseFragment through Dagger's members-injection
 * protocol. Dagger calls attach first to resolve one binding per injected field, plus one for the
 * LoadingFragment supertype. It then reads getDependencies to learn which bindings must be ready.
 * After that, injectMembers copies each binding's value into the fragment's package-private fields
 * and hands the same object to the supertype binding.
 */
package com.amazon.mas.client.iap.purchase;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.catalog.CatalogManager;
import com.amazon.mas.client.iap.service.PurchaseTracker;
import com.amazon.mas.client.iap.timing.TimingEventRecorder;
import com.amazon.mas.client.iap.util.LoadingFragment;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injection binding for {@link AbstractPurchaseFragment}.
 */
public final class AbstractPurchaseFragment$$InjectAdapter extends Binding<AbstractPurchaseFragment> implements MembersInjector<AbstractPurchaseFragment> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<CatalogManager> catalogManager;
  private Binding<ParentalControlsHelper> parentalControls;
  private Binding<PurchaseTracker> purchaseTracker;
  private Binding<SecureBroadcastManager> broadcastManager;
  private Binding<TimingEventRecorder> recorder;
  /**
   * Members binding for LoadingFragment, used to fill the fields the fragment inherits.
   */
  private Binding<LoadingFragment> supertype;

  public AbstractPurchaseFragment$$InjectAdapter() {
    // Only a members key is passed, with a null provide key, so this binding fills fields of an
    // instance created elsewhere and never constructs one; the class is abstract anyway. The false
    // argument makes it non-singleton.
    super(null, "members/com.amazon.mas.client.iap.purchase.AbstractPurchaseFragment", false, AbstractPurchaseFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", AbstractPurchaseFragment.class, getClass().getClassLoader());
    catalogManager = (Binding<CatalogManager>) linker.requestBinding("com.amazon.mas.client.iap.catalog.CatalogManager", AbstractPurchaseFragment.class, getClass().getClassLoader());
    parentalControls = (Binding<ParentalControlsHelper>) linker.requestBinding("com.amazon.mas.client.parentalcontrols.ParentalControlsHelper", AbstractPurchaseFragment.class, getClass().getClassLoader());
    purchaseTracker = (Binding<PurchaseTracker>) linker.requestBinding("com.amazon.mas.client.iap.service.PurchaseTracker", AbstractPurchaseFragment.class, getClass().getClassLoader());
    broadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", AbstractPurchaseFragment.class, getClass().getClassLoader());
    recorder = (Binding<TimingEventRecorder>) linker.requestBinding("com.amazon.mas.client.iap.timing.TimingEventRecorder", AbstractPurchaseFragment.class, getClass().getClassLoader());
    // Requested by its members key with extra flags, unlike the field bindings above, because it
    // injects an inherited class rather than supplying one value.
    supertype = (Binding<LoadingFragment>) linker.requestBinding("members/com.amazon.mas.client.iap.util.LoadingFragment", AbstractPurchaseFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members set and none into the get set, since this adapter only
    // performs field injection.
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(catalogManager);
    injectMembersBindings.add(parentalControls);
    injectMembersBindings.add(purchaseTracker);
    injectMembersBindings.add(broadcastManager);
    injectMembersBindings.add(recorder);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(AbstractPurchaseFragment object) {
    // Fields declared on the fragment are assigned first; the supertype binding then fills the
    // inherited ones on the same object.
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.catalogManager = catalogManager.get();
    object.parentalControls = parentalControls.get();
    object.purchaseTracker = purchaseTracker.get();
    object.broadcastManager = broadcastManager.get();
    object.recorder = recorder.get();
    supertype.injectMembers(object);
  }

}
