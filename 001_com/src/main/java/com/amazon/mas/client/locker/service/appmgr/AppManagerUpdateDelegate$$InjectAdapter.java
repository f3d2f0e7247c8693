/*
 * Dagger binding that builds an AppManagerUpdateDelegate by passing three resolved dependencies to
 * its constructor, then fills in the fields declared on AbstractAppManagerAppInfoDelegate. attach
 * must run before get or injectMembers, since every Binding field stays null until the linker
 * resolves it. getDependencies reports what attach resolved, split into constructor dependencies
 * and member-injection dependencies.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for AppManagerUpdateDelegate, which constructs it and injects
 * its members.
 */
public final class AppManagerUpdateDelegate$$InjectAdapter extends Binding<AppManagerUpdateDelegate>
    implements MembersInjector<AppManagerUpdateDelegate>, Provider<AppManagerUpdateDelegate> {
  private Binding<AccountSummaryProvider> accountProvider;
  private Binding<MasDsClient> masDsClient;
  private Binding<SecureBroadcastManager> secureBroadcastManager;
  /**
   * Members-only binding for the superclass, so it injects fields on an existing object rather
   * than creating one.
   */
  private Binding<AbstractAppManagerAppInfoDelegate> supertype;

  public AppManagerUpdateDelegate$$InjectAdapter() {
    // The provider key is the class name and the members key adds the "members/" prefix; the false
    // flag leaves the binding unscoped, so each get() builds a new instance.
    super("com.amazon.mas.client.locker.service.appmgr.AppManagerUpdateDelegate", "members/com.amazon.mas.client.locker.service.appmgr.AppManagerUpdateDelegate", false, AppManagerUpdateDelegate.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
      accountProvider = (Binding<AccountSummaryProvider>)linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", AppManagerUpdateDelegate.class, getClass().getClassLoader());
      masDsClient = (Binding<MasDsClient>)linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", AppManagerUpdateDelegate.class, getClass().getClassLoader());
      secureBroadcastManager = (Binding<SecureBroadcastManager>)linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", AppManagerUpdateDelegate.class, getClass().getClassLoader());
      supertype = (Binding<AbstractAppManagerAppInfoDelegate>)linker.requestBinding("members/com.amazon.mas.client.locker.service.appmgr.AbstractAppManagerAppInfoDelegate", AppManagerUpdateDelegate.class, getClass().getClassLoader(), false, true);
    }

  /**
   * The three constructor arguments count as get-bindings, while the superclass binding is listed
   * separately because only its members are injected.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(accountProvider);
    getBindings.add(masDsClient);
    getBindings.add(secureBroadcastManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AppManagerUpdateDelegate get() {
    // The constructor runs first and member injection second, so superclass injected fields are
    // not yet set while the constructor runs.
    AppManagerUpdateDelegate result = new AppManagerUpdateDelegate(accountProvider.get(), masDsClient.get(), secureBroadcastManager.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppManagerUpdateDelegate object) {
    // AppManagerUpdateDelegate declares no injected fields of its own, so member injection is
    // wholly the superclass's.
    supertype.injectMembers(object);
  }

}
