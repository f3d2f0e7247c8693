package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * AppManagerShareAppDelegate$$InjectAdapter injects the members of
 * com.amazon.mas.client.locker.service.appmgr.AppManagerShareAppDelegate.
 */
public final class AppManagerShareAppDelegate$$InjectAdapter extends Binding<AppManagerShareAppDelegate> implements MembersInjector<AppManagerShareAppDelegate>, Provider<AppManagerShareAppDelegate> {
  private Binding<AccountSummaryProvider> accountProvider;
  private Binding<SecureBroadcastManager> secureBroadcastManager;
  private Binding<AppManagerVerifyAndInsertDelegate> appManagerVerifyAndInsertDelegate;

  public AppManagerShareAppDelegate$$InjectAdapter() {
    super("com.amazon.mas.client.locker.service.appmgr.AppManagerShareAppDelegate", "members/com.amazon.mas.client.locker.service.appmgr.AppManagerShareAppDelegate", false, AppManagerShareAppDelegate.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // These three keys are unqualified class names, unlike the service's @Named Map key.
    accountProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", AppManagerShareAppDelegate.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", AppManagerShareAppDelegate.class, getClass().getClassLoader());
    appManagerVerifyAndInsertDelegate = (Binding<AppManagerVerifyAndInsertDelegate>) linker.requestBinding("com.amazon.mas.client.locker.service.appmgr.AppManagerVerifyAndInsertDelegate", AppManagerShareAppDelegate.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The constructor arguments go in getBindings. The @Inject field is a member injection, so it
    // goes in injectMembersBindings.
    getBindings.add(accountProvider);
    getBindings.add(secureBroadcastManager);
    injectMembersBindings.add(appManagerVerifyAndInsertDelegate);
  }

  /**
   * Returns a fully-initialized instance. This must not have already been
   * returned by this linker, or injected into any instances.
   */
  @Override
  public AppManagerShareAppDelegate get() {
    // The constructor receives only the two provider values. appManagerVerifyAndInsertDelegate is
    // still null inside the constructor and is set only by injectMembers.
    AppManagerShareAppDelegate result = new AppManagerShareAppDelegate((AccountSummaryProvider) accountProvider.get(), (SecureBroadcastManager) secureBroadcastManager.get());
    injectMembers(result);
    return result;
  }

  /**
   * Injects the members of {@code object} and its superclasses.
   */
  @Override
  public void injectMembers(AppManagerShareAppDelegate object) {
    // The delegate has no superclass members to inject, so only this one field is set.
    object.appManagerVerifyAndInsertDelegate = appManagerVerifyAndInsertDelegate.get();
  }

}
