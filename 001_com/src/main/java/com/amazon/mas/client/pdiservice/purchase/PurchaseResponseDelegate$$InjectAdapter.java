/*
 * Supplies PurchaseResponseDelegate instances to the Dagger object graph through constructor
 * injection. The linker first calls attach to look up the bindings for the two constructor
 * arguments. getDependencies reports them so the graph can check and link them, and get then
 * builds the delegate from their current values.
 */
package com.amazon.mas.client.pdiservice.purchase;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PurchaseResponseDelegate$$InjectAdapter extends Binding<PurchaseResponseDelegate> implements Provider<PurchaseResponseDelegate> {
  private Binding<FetchDownloadDelegate> fetchDownloadDelegate;
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  public PurchaseResponseDelegate$$InjectAdapter() {
    // The true flag marks this binding as a singleton, matching the @Singleton on the class, so
    // the graph hands out one shared delegate.
    super("com.amazon.mas.client.pdiservice.purchase.PurchaseResponseDelegate", "members/com.amazon.mas.client.pdiservice.purchase.PurchaseResponseDelegate", true, PurchaseResponseDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    fetchDownloadDelegate = (Binding<FetchDownloadDelegate>) linker.requestBinding("com.amazon.mas.client.pdiservice.purchase.FetchDownloadDelegate", PurchaseResponseDelegate.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", PurchaseResponseDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(fetchDownloadDelegate);
    getBindings.add(secureBroadcastManager);
  }

  @Override
  public PurchaseResponseDelegate get() {
    PurchaseResponseDelegate result = new PurchaseResponseDelegate(fetchDownloadDelegate.get(), secureBroadcastManager.get());
    return result;
  }

}
