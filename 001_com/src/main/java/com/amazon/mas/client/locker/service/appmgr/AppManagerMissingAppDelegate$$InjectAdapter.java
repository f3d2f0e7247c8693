/*
 * Dagger binding for AppManagerMissingAppDelegate that acts as both provider and members injector.
 * attach resolves AccountSummaryProvider and MasDsClient for the constructor, plus the members
 * binding of AbstractAppManagerAppInfoDelegate. get constructs the delegate and then calls
 * injectMembers, which hands field injection to that superclass binding. Because all three
 * bindings are null until attach, attach must precede get and injectMembers.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Adapter which allows AppManagerMissingAppDelegate to have its dependencies injected
 */
public final class AppManagerMissingAppDelegate$$InjectAdapter extends Binding<AppManagerMissingAppDelegate> implements MembersInjector<AppManagerMissingAppDelegate>, Provider<AppManagerMissingAppDelegate> {
  private Binding<AccountSummaryProvider> accountProvider;
  private Binding<MasDsClient> masDsClient;
  /**
   * A members-only binding for the superclass. The "members/" key prefix asks for field injection
   * rather than a provider.
   */
  private Binding<AbstractAppManagerAppInfoDelegate> supertype;

  public AppManagerMissingAppDelegate$$InjectAdapter() {
    super("com.amazon.mas.client.locker.service.appmgr.AppManagerMissingAppDelegate", "members/com.amazon.mas.client.locker.service.appmgr.AppManagerMissingAppDelegate", false, AppManagerMissingAppDelegate.class);
  }

  /**
   * {@inheritDoc}
   *
   * @throws java.lang.RuntimeException if injection fails
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker)
  {
    accountProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", AppManagerMissingAppDelegate.class, getClass().getClassLoader());
    masDsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", AppManagerMissingAppDelegate.class, getClass().getClassLoader());
    supertype = (Binding<AbstractAppManagerAppInfoDelegate>) linker.requestBinding("members/com.amazon.mas.client.locker.service.appmgr.AbstractAppManagerAppInfoDelegate", AppManagerMissingAppDelegate.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor dependencies go in getBindings, while the superclass binding goes in
    // injectMembersBindings because it only injects fields into an existing object.
    getBindings.add(accountProvider);
    getBindings.add(masDsClient);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AppManagerMissingAppDelegate get() {
    // Construction comes first, so the superclass fields are injected only after the constructor
    // has run.
    AppManagerMissingAppDelegate result = new AppManagerMissingAppDelegate(accountProvider.get(), masDsClient.get());
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void injectMembers(AppManagerMissingAppDelegate object)
  {
    // The delegate declares no injected fields of its own, so all member injection is passed to
    // the superclass binding.
    supertype.injectMembers(object);
  }
}
