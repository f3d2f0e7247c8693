/*
 * Performs Dagger field injection for SyncReceiptsDelegate. attach requests bindings for the
 * service client, the configuration and the data store by type name. getDependencies registers
 * them as members-injection dependencies, and injectMembers assigns their instances to the
 * delegate's package-visible fields.
 */
package com.amazon.mas.client.iap.service;

import com.amazon.iap.IAP;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.util.IapConfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * This class is used to inject dependencies in SyncReceiptsDelegate
 */
public final class SyncReceiptsDelegate$$InjectAdapter extends Binding<SyncReceiptsDelegate> implements MembersInjector<SyncReceiptsDelegate> {
  private Binding<IAP> iap;
  private Binding<IAPDataStore> iapDataStore;
  private Binding<IapConfig> iapConfig;

  public SyncReceiptsDelegate$$InjectAdapter() {
    // With no provide key, the adapter only injects fields into an existing delegate and never
    // constructs one; the binding is not a singleton.
    super(null, "members/com.amazon.mas.client.iap.service.SyncReceiptsDelegate", false, SyncReceiptsDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    iap = (Binding<IAP>) linker.requestBinding("com.amazon.iap.IAP", SyncReceiptsDelegate.class, getClass().getClassLoader());
    iapConfig = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", SyncReceiptsDelegate.class, getClass().getClassLoader());
    iapDataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", SyncReceiptsDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into getBindings because no dependency is supplied through a constructor.
    injectMembersBindings.add(iap);
    injectMembersBindings.add(iapConfig);
    injectMembersBindings.add(iapDataStore);
  }

  @Override
  public void injectMembers(SyncReceiptsDelegate object) {
    // Calling this before attach would dereference null binding fields.
    object.iap = iap.get();
    object.iapConfig = iapConfig.get();
    object.iapDataStore = iapDataStore.get();
  }
}
