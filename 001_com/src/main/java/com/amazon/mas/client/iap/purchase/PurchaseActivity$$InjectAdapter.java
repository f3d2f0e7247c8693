/*
 * Dagger binding that builds PurchaseActivity instances and fills their injected members. The
 * linker calls attach first to resolve two bindings: the provider of
 * AbstractPurchaseWebViewFragment and the members-only binding of AbstractPurchaseActivity.
 * getDependencies then reports both, and get and injectMembers use them, so attach must run before
 * either of those.
 */
package com.amazon.mas.client.iap.purchase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Factory used by Dagger to inject values into newly created instances of
 * {@code PurchaseActivity}.
 */
public final class PurchaseActivity$$InjectAdapter
    extends Binding<PurchaseActivity>
    implements MembersInjector<PurchaseActivity>, Provider<PurchaseActivity> {
  private Binding<AbstractPurchaseWebViewFragment> fragment;

  private Binding<AbstractPurchaseActivity> supertype;

  public PurchaseActivity$$InjectAdapter() {
      // The third argument is false, so the binding is not a singleton and each get call builds a
      // new activity.
      super("com.amazon.mas.client.iap.purchase.PurchaseActivity", "members/com.amazon.mas.client.iap.purchase.PurchaseActivity", false, PurchaseActivity.class);
    }

  public void attach(Linker linker) {
      fragment = (Binding<AbstractPurchaseWebViewFragment>) linker.requestBinding("com.amazon.mas.client.iap.purchase.AbstractPurchaseWebViewFragment", PurchaseActivity.class, getClass().getClassLoader());
      supertype = (Binding<AbstractPurchaseActivity>) linker.requestBinding("members/com.amazon.mas.client.iap.purchase.AbstractPurchaseActivity", PurchaseActivity.class, getClass().getClassLoader(), false, true);
      }

  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      injectMembersBindings.add(fragment);
      injectMembersBindings.add(supertype);
    }

  @Override
  public PurchaseActivity get() {
      PurchaseActivity objectPurchaseActivity = new PurchaseActivity();
      injectMembers(objectPurchaseActivity);
      return objectPurchaseActivity;
    }

  @Override
  public void injectMembers(PurchaseActivity object) {
      object.fragment = fragment.get();
      // Superclass fields are filled after the fragment field, through the members-only binding
      // requested with the "members/" key.
      supertype.injectMembers(object);
    }

  }
