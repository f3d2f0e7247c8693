/*
 * Builds AccountSettingsGroup instances for the injector. attach resolves bindings for the four
 * constructor arguments and for the members of BasicSettingsGroup. getDependencies splits these
 * into constructor and member dependencies for the linker, and get calls the constructor and then
 * runs the parent's member injection. None of the binding fields is set until attach has run.
 */
package com.amazon.mas.bamberg.settings.myaccount;

import android.content.Context;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mcc.resources.ResourceCache;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dependency injection fodder for {@link AccountSettingsGroup}
 */
public final class AccountSettingsGroup$$InjectAdapter extends Binding<AccountSettingsGroup> implements MembersInjector<AccountSettingsGroup>, Provider<AccountSettingsGroup> {
  private Binding<Context> context;
  private Binding<SoftwareEvaluator> softwareEvaluator;
  private Binding<Lazy<AccountSummaryProvider>> lazyAccountSummaryProvider;
  private Binding<ResourceCache> resourceCache;
  private Binding<BasicSettingsGroup> supertype;

  public AccountSettingsGroup$$InjectAdapter() {
    super("com.amazon.mas.bamberg.settings.myaccount.AccountSettingsGroup", "members/com.amazon.mas.bamberg.settings.myaccount.AccountSettingsGroup", false, AccountSettingsGroup.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", AccountSettingsGroup.class, getClass().getClassLoader());
    softwareEvaluator = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", AccountSettingsGroup.class, getClass().getClassLoader());
    // The key names dagger.Lazy over AccountSummaryProvider, so the group receives a deferred
    // handle, and the provider is built only when that handle's get is first called.
    lazyAccountSummaryProvider = (Binding<Lazy<AccountSummaryProvider>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.account.summary.AccountSummaryProvider>", AccountSettingsGroup.class, getClass().getClassLoader());
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", AccountSettingsGroup.class, getClass().getClassLoader());
    supertype = (Binding<BasicSettingsGroup>) linker.requestBinding("members/com.amazon.mas.bamberg.settings.BasicSettingsGroup", AccountSettingsGroup.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor arguments go into getBindings; the parent's members go into
    // injectMembersBindings.
    getBindings.add(context);
    getBindings.add(softwareEvaluator);
    getBindings.add(lazyAccountSummaryProvider);
    getBindings.add(resourceCache);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AccountSettingsGroup get() {
    // Arguments follow the constructor's parameter order: context, software evaluator, lazy
    // provider, resource cache.
    AccountSettingsGroup result = new AccountSettingsGroup(context.get(), softwareEvaluator.get(), lazyAccountSummaryProvider.get(), resourceCache.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AccountSettingsGroup object) {
    // Only inherited members are filled here; the subclass's own dependencies all arrive through
    // the constructor.
    supertype.injectMembers(object);
  }
}
