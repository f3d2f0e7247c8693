/*
 * Dagger binding that constructs AppManagerVerifyAndInsertDelegate from an account summary
 * provider, a device-service client and a secure broadcast manager, then injects the fields
 * declared on AbstractAppManagerAppInfoDelegate. attach resolves those bindings and must come
 * before get or injectMembers; getDependencies then reports them, split between constructor needs
 * and member-injection needs.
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
 * Dagger binding for AppManagerVerifyAndInsertDelegate, which constructs it and injects
 * its members.
 */
public final class AppManagerVerifyAndInsertDelegate$$InjectAdapter extends Binding<AppManagerVerifyAndInsertDelegate>
    implements MembersInjector<AppManagerVerifyAndInsertDelegate>, Provider<AppManagerVerifyAndInsertDelegate> {
  private Binding<AccountSummaryProvider> accountProvider;
  private Binding<MasDsClient> masDsClient;
  private Binding<SecureBroadcastManager> secureBroadcastManager;
  /**
   * Members-only binding for the superclass; it fills fields on an instance that get has already
   * built.
   */
  private Binding<AbstractAppManagerAppInfoDelegate> supertype;

  public AppManagerVerifyAndInsertDelegate$$InjectAdapter() {
    // Keyed by class name for provision and with a "members/" prefix for member injection; the
    // false flag means no singleton, so each get() returns a fresh delegate.
    super("com.amazon.mas.client.locker.service.appmgr.AppManagerVerifyAndInsertDelegate", "members/com.amazon.mas.client.locker.service.appmgr.AppManagerVerifyAndInsertDelegate", false, AppManagerVerifyAndInsertDelegate.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
      // Each request names the delegate class as the requester and uses this adapter's class
      // loader to find the binding.
      accountProvider = (Binding<AccountSummaryProvider>)linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", AppManagerVerifyAndInsertDelegate.class, getClass().getClassLoader());
      masDsClient = (Binding<MasDsClient>)linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", AppManagerVerifyAndInsertDelegate.class, getClass().getClassLoader());
      secureBroadcastManager = (Binding<SecureBroadcastManager>)linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", AppManagerVerifyAndInsertDelegate.class, getClass().getClassLoader());
      supertype = (Binding<AbstractAppManagerAppInfoDelegate>)linker.requestBinding("members/com.amazon.mas.client.locker.service.appmgr.AbstractAppManagerAppInfoDelegate", AppManagerVerifyAndInsertDelegate.class, getClass().getClassLoader(), false, true);
    }

  /**
   * The superclass binding goes into the members set because it only injects fields and never
   * constructs.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(accountProvider);
    getBindings.add(masDsClient);
    getBindings.add(secureBroadcastManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AppManagerVerifyAndInsertDelegate get() {
    // The constructor gets fully resolved instances, and injection afterwards sets the superclass
    // fields, so those are unset during construction.
    AppManagerVerifyAndInsertDelegate result = new AppManagerVerifyAndInsertDelegate(accountProvider.get(), masDsClient.get(), secureBroadcastManager.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppManagerVerifyAndInsertDelegate object) {
    // The delegate class declares no injected fields of its own, so this defers entirely to the
    // superclass binding.
    supertype.injectMembers(object);
  }

}
