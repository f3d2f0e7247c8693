/*
 * Dagger binding that builds AppMetadataService instances and fills in their injected fields. The
 * linker first calls attach to resolve bindings for the two lazy delegate wrappers and for the
 * WifiLockIntentService members. getDependencies then reports all three as member-injection
 * dependencies. get and injectMembers can only run after that, since both read the resolved
 * bindings.
 */
package com.amazon.mas.client.locker.service.appmetadata;

import com.amazon.android.service.WifiLockIntentService;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A dagger binding for field-injected {@link AppMetadataService} instances.
 *
 */
public final class AppMetadataService$$InjectAdapter extends Binding<AppMetadataService>
    implements Provider<AppMetadataService>, MembersInjector<AppMetadataService> {
  // fields we're going to inject
  private Binding<Lazy<AppMetadataDelegate>> appMetadataDelegateLazy;
  private Binding<Lazy<AppMetadataSyncDelegate>> appMetadataSyncDelegateLazy;
  private Binding<WifiLockIntentService> supertype;

  public AppMetadataService$$InjectAdapter() {
    super("com.amazon.mas.client.locker.service.appmetadata.AppMetadataService",
          "members/com.amazon.mas.client.locker.service.appmetadata.AppMetadataService", false,
          AppMetadataService.class);
  }

  @Override
  public void attach(Linker linker) {
    // Requesting Lazy keys gives the service wrappers, so each delegate is built only when its get
    // method is first called.
    appMetadataDelegateLazy = (Binding<Lazy<AppMetadataDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.appmetadata.AppMetadataDelegate>",
                            AppMetadataService.class, getClass().getClassLoader());
    appMetadataSyncDelegateLazy = (Binding<Lazy<AppMetadataSyncDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.appmetadata.AppMetadataSyncDelegate>",
                            AppMetadataService.class, getClass().getClassLoader());
    supertype = (Binding<WifiLockIntentService>) linker.requestBinding("members/com.amazon.android.service.WifiLockIntentService",
                              AppMetadataService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(appMetadataDelegateLazy);
    // The delegate fields are set on an existing object rather than passed to a constructor, so
    // they belong in the member-injection set and not in getBindings.
    injectMembersBindings.add(appMetadataSyncDelegateLazy);

    injectMembersBindings.add(supertype);
  }

  @Override
  public AppMetadataService get() {
    // The no-argument constructor is used, so every dependency has to arrive through
    // injectMembers.
    AppMetadataService result = new AppMetadataService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppMetadataService object) {
    // The service's own fields are assigned before the superclass members are injected. Each call
    // depends on attach having already filled these bindings.
    object.appMetadataDelegateLazy = appMetadataDelegateLazy.get();
    object.appMetadataSyncDelegateLazy = appMetadataSyncDelegateLazy.get();
    supertype.injectMembers(object);
  }

}
