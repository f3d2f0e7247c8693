/*
 * Dagger binding that constructs AppMetadataSyncDelegate through its injected constructor and then
 * applies the member injection declared by AbstractAppMetadataDelegate. attach resolves the
 * MasDsClient and SecureBroadcastManager bindings plus the superclass members binding.
 * getDependencies lists the first two as get dependencies because they are constructor arguments,
 * and the superclass binding as a member-injection dependency.
 */
package com.amazon.mas.client.locker.service.appmetadata;

import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A dagger binding for field-injected {@link AppMetadataSyncDelegate} instances.
 *
 */
public final class AppMetadataSyncDelegate$$InjectAdapter extends Binding<AppMetadataSyncDelegate>
    implements Provider<AppMetadataSyncDelegate>, MembersInjector<AppMetadataSyncDelegate> {
  // fields we're going to inject
  private Binding<MasDsClient> masDsClient;
  private Binding<SecureBroadcastManager> secureBroadcastManager;
  private Binding<AbstractAppMetadataDelegate> supertype;

  public AppMetadataSyncDelegate$$InjectAdapter() {
    super("com.amazon.mas.client.locker.service.appmetadata.AppMetadataSyncDelegate",
          "members/com.amazon.mas.client.locker.service.appmetadata.AppMetadataSyncDelegate", false,
          AppMetadataSyncDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    masDsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient",
                            AppMetadataSyncDelegate.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager",
                            AppMetadataSyncDelegate.class, getClass().getClassLoader());
    // The members/ key asks only for field injection of the superclass, not for a way to construct
    // it.
    supertype = (Binding<AbstractAppMetadataDelegate>) linker.requestBinding("members/com.amazon.mas.client.locker.service.appmetadata.AbstractAppMetadataDelegate",
                              AppMetadataSyncDelegate.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(masDsClient);
    getBindings.add(secureBroadcastManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AppMetadataSyncDelegate get() {
    // Both constructor arguments are fetched from their bindings each time a delegate is built.
    // Member injection follows, so the superclass fields are set before the delegate is returned.
    AppMetadataSyncDelegate result = new AppMetadataSyncDelegate(masDsClient.get(), secureBroadcastManager.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppMetadataSyncDelegate object) {
    // The delegate declares no injected fields of its own, so all field injection is handed to the
    // superclass binding.
    supertype.injectMembers(object);
  }

}
