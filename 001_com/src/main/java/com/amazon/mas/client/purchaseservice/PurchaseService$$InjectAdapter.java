/*
 * Dagger binding that builds PurchaseService with its no-argument constructor and fills its four
 * injected fields. The linker calls attach to resolve a binding for each dependency, and
 * getDependencies reports them as members-injection dependencies. injectMembers then copies each
 * binding's value into the service. attach must run before get or injectMembers, since the binding
 * fields are null until then.
 */
package com.amazon.mas.client.purchaseservice;

import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link PurchaseService}'s constructor and injected members.
 *
 */
public final class PurchaseService$$InjectAdapter extends Binding<PurchaseService> implements MembersInjector<PurchaseService>, Provider<PurchaseService> {
  private Binding<MasDsClient> masDsClient;
  private Binding<PurchasePolicy> purchasePolicy;
  private Binding<PurchaseRequestDecorator> purchaseRequestDecorator;
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  public PurchaseService$$InjectAdapter() {
    super("com.amazon.mas.client.purchaseservice.PurchaseService", "members/com.amazon.mas.client.purchaseservice.PurchaseService", false, PurchaseService.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Bindings are looked up by fully qualified type name, with PurchaseService recorded as the
    // class that requires them.
    masDsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", PurchaseService.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", PurchaseService.class, getClass().getClassLoader());
    purchasePolicy = (Binding<PurchasePolicy>) linker.requestBinding("com.amazon.mas.client.purchaseservice.PurchasePolicy", PurchaseService.class, getClass().getClassLoader());
    purchaseRequestDecorator = (Binding<PurchaseRequestDecorator>) linker.requestBinding("com.amazon.mas.client.purchaseservice.PurchaseRequestDecorator", PurchaseService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(masDsClient);
    injectMembersBindings.add(secureBroadcastManager);
    injectMembersBindings.add(purchasePolicy);
    injectMembersBindings.add(purchaseRequestDecorator);
  }

  @Override
  public PurchaseService get() {
    // Each call creates a new service instance, since the binding was constructed as
    // non-singleton.
    PurchaseService result = new PurchaseService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PurchaseService object) {
    // Assigns the service's package-private fields directly, so those fields must stay non-private
    // and keep these names for this adapter to compile.
    object.masDsClient = masDsClient.get();
    object.secureBroadcastManager = secureBroadcastManager.get();
    object.purchasePolicy = purchasePolicy.get();
    object.purchaseRequestDecorator = purchaseRequestDecorator.get();
  }

}
