/*
 * Supplies UpdateService instances and fills their injected fields from Dagger's binding graph.
 * The linker first calls attach to look up one binding per field. getDependencies then reports
 * those bindings as member-injection dependencies. Finally get or injectMembers copies each
 * binding's value into the matching package-visible field of UpdateService. attach must run before
 * get or injectMembers, because the binding fields stay null until it does.
 */
package com.amazon.mas.client.appupdateservice;

import android.content.pm.PackageManager;

import com.amazon.mas.client.appupdateservice.update.UpdateAllDelegate;
import com.amazon.mas.client.appupdateservice.update.UpdateDiscoveryDelegate;
import com.amazon.mas.client.appupdateservice.update.UpdateErrorDelegate;
import com.amazon.mas.client.appupdateservice.update.UpdateRequestDelegate;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link UpdateService}'s members.
 */
public final class UpdateService$$InjectAdapter extends Binding<UpdateService> implements MembersInjector<UpdateService>, Provider<UpdateService> {
  private Binding<Lazy<UpdateDiscoveryDelegate>> updateDiscoveryDelegateLazy;
  private Binding<Lazy<UpdateRequestDelegate>> updateRequestDelegateLazy;
  private Binding<Lazy<UpdateErrorDelegate>> updateErrorDelegateLazy;
  private Binding<Lazy<UpdateAllDelegate>> updateAllDelegateLazy;
  private Binding<PackageManager> packageManager;

  /**
   * The false argument leaves this binding unscoped, so each call to get builds a new
   * UpdateService.
   */
  public UpdateService$$InjectAdapter() {
    super("com.amazon.mas.client.appupdateservice.UpdateService", "members/com.amazon.mas.client.appupdateservice.UpdateService", false, com.amazon.mas.client.appupdateservice.UpdateService.class);
  }

  @Override
  public void attach(Linker linker) {
    // The Lazy keys make the linker supply wrappers, so each delegate is built only when
    // UpdateService calls get on it.
    updateDiscoveryDelegateLazy = (Binding<Lazy<UpdateDiscoveryDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.appupdateservice.update.UpdateDiscoveryDelegate>", com.amazon.mas.client.appupdateservice.UpdateService.class, getClass().getClassLoader());
    updateRequestDelegateLazy = (Binding<Lazy<UpdateRequestDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.appupdateservice.update.UpdateRequestDelegate>", com.amazon.mas.client.appupdateservice.UpdateService.class, getClass().getClassLoader());
    updateErrorDelegateLazy = (Binding<Lazy<UpdateErrorDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.appupdateservice.update.UpdateErrorDelegate>", com.amazon.mas.client.appupdateservice.UpdateService.class, getClass().getClassLoader());
    updateAllDelegateLazy = (Binding<Lazy<UpdateAllDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.appupdateservice.update.UpdateAllDelegate>", com.amazon.mas.client.appupdateservice.UpdateService.class, getClass().getClassLoader());
    packageManager = (Binding<PackageManager>) linker.requestBinding("android.content.pm.PackageManager", com.amazon.mas.client.appupdateservice.UpdateService.class, getClass().getClassLoader());
  }

  /**
   * All five bindings go into the members set and none into getBindings, because UpdateService is
   * created through its no-argument constructor rather than through constructor parameters.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(updateDiscoveryDelegateLazy);
    injectMembersBindings.add(updateRequestDelegateLazy);
    injectMembersBindings.add(updateErrorDelegateLazy);
    injectMembersBindings.add(updateAllDelegateLazy);
    injectMembersBindings.add(packageManager);
  }

  @Override
  public UpdateService get() {
    // Fields are assigned only after construction, so on this path they are still null while the
    // UpdateService constructor runs.
    UpdateService result = new UpdateService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UpdateService object) {
    // Each field receives the Lazy wrapper itself, not a delegate, so no delegate is created
    // during injection.
    object.updateDiscoveryDelegateLazy = updateDiscoveryDelegateLazy.get();
    object.updateRequestDelegateLazy = updateRequestDelegateLazy.get();
    object.updateErrorDelegateLazy = updateErrorDelegateLazy.get();
    object.updateAllDelegateLazy = updateAllDelegateLazy.get();
    object.packageManager = packageManager.get();
  }

}
