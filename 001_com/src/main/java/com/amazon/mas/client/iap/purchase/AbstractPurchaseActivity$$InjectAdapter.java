/*
 * Injects three fields of AbstractPurchaseActivity through Dagger's members-injection contract.
 * attach looks up one binding per dependency by key. getDependencies reports all of them as
 * members-injection dependencies so the graph can check them. injectMembers copies each binding's
 * value into the activity's package-visible fields. attach must run before the other two, since
 * they read the bindings it sets.
 */
package com.amazon.mas.client.iap.purchase;

import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.venezia.connectivity.noconnection.NoConnectionFragmentBase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AbstractPurchaseActivity$$InjectAdapter extends Binding<AbstractPurchaseActivity> implements MembersInjector<AbstractPurchaseActivity> {
  private Binding<ParentalControlsHelper> parentalControlsHelper;
  private Binding<NoConnectionFragmentBase> noConnectionFragment;
  private Binding<IAPClientPreferences> iapClientPrefs;

  public AbstractPurchaseActivity$$InjectAdapter() {
    // A null provide key means this binding can only inject an existing activity, never construct
    // one, which suits an abstract class.
    super(null, "members/com.amazon.mas.client.iap.purchase.AbstractPurchaseActivity", false, AbstractPurchaseActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    parentalControlsHelper = (Binding<ParentalControlsHelper>) linker.requestBinding("com.amazon.mas.client.parentalcontrols.ParentalControlsHelper", AbstractPurchaseActivity.class, getClass().getClassLoader());
    noConnectionFragment = (Binding<NoConnectionFragmentBase>) linker.requestBinding("com.amazon.venezia.connectivity.noconnection.NoConnectionFragmentBase", AbstractPurchaseActivity.class, getClass().getClassLoader());
    iapClientPrefs = (Binding<IAPClientPreferences>) linker.requestBinding("com.amazon.mas.client.iap.util.IAPClientPreferences", AbstractPurchaseActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(parentalControlsHelper);
    injectMembersBindings.add(noConnectionFragment);
    injectMembersBindings.add(iapClientPrefs);
  }

  @Override
  public void injectMembers(AbstractPurchaseActivity object) {
    // get() is called on every injection, so whether instances are shared depends on the scope of
    // the target bindings.
    object.parentalControlsHelper = parentalControlsHelper.get();
    object.noConnectionFragment = noConnectionFragment.get();
    object.iapClientPrefs = iapClientPrefs.get();
  }

}
