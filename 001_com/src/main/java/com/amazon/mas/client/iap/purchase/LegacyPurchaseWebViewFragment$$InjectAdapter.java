/*
 * Lets Dagger both create and inject LegacyPurchaseWebViewFragment. attach looks up the
 * IAPClientPreferences binding and a members binding for AbstractPurchaseWebViewFragment, and
 * getDependencies reports both. injectMembers sets the preferences field, then delegates to the
 * supertype binding so that injectable fields declared in the superclass are filled too.
 */
package com.amazon.mas.client.iap.purchase;

import com.amazon.mas.client.iap.util.IAPClientPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LegacyPurchaseWebViewFragment$$InjectAdapter extends Binding<LegacyPurchaseWebViewFragment> implements MembersInjector<LegacyPurchaseWebViewFragment>, Provider<LegacyPurchaseWebViewFragment> {
  private Binding<IAPClientPreferences> iapClientPreferences;
  private Binding<AbstractPurchaseWebViewFragment> supertype;

  public LegacyPurchaseWebViewFragment$$InjectAdapter() {
    super("com.amazon.mas.client.iap.purchase.LegacyPurchaseWebViewFragment", "members/com.amazon.mas.client.iap.purchase.LegacyPurchaseWebViewFragment", false, LegacyPurchaseWebViewFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    iapClientPreferences = (Binding<IAPClientPreferences>) linker.requestBinding("com.amazon.mas.client.iap.util.IAPClientPreferences", LegacyPurchaseWebViewFragment.class, getClass().getClassLoader());
    // The members/ key asks for a binding that only injects fields, which is how injectMembers
    // uses it.
    supertype = (Binding<AbstractPurchaseWebViewFragment>) linker.requestBinding("members/com.amazon.mas.client.iap.purchase.AbstractPurchaseWebViewFragment", LegacyPurchaseWebViewFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(iapClientPreferences);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LegacyPurchaseWebViewFragment get() {
    // The constructor already calls DaggerAndroid.inject(this), so an instance from get() has its
    // members injected in the constructor and again below.
    LegacyPurchaseWebViewFragment result = new LegacyPurchaseWebViewFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LegacyPurchaseWebViewFragment object) {
    object.iapClientPreferences = iapClientPreferences.get();
    // Runs after the subclass field is set; superclass fields come from the supertype binding.
    supertype.injectMembers(object);
  }

}
