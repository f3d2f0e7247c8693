/*
 * Lets the injector build and fill a SubscriptionsWebViewFragment. attach looks up bindings for
 * the four injected fields and for the members of AbstractSubscriptionsWebViewFragment,
 * getDependencies reports all five as members-injection dependencies, and get or injectMembers
 * copies their values into the fragment. attach must run before get or injectMembers, since until
 * then every binding field is null.
 */
package com.amazon.mas.client.iap.subscription;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.util.IapConfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This code is generated using dagger-compiler.  Do not modify by hand.
 */
public final class SubscriptionsWebViewFragment$$InjectAdapter extends Binding<SubscriptionsWebViewFragment> implements MembersInjector<SubscriptionsWebViewFragment>, Provider<SubscriptionsWebViewFragment> {
  /**
   * Filled by attach; each binding supplies the fragment field of the same name.
   */
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<MAPAccountManager> mapAccountManager;
  private Binding<TokenManagement> tokenManagement;
  private Binding<IapConfig> config;
  /**
   * Members binding of the parent class, so fields declared in
   * AbstractSubscriptionsWebViewFragment are injected too.
   */
  private Binding<AbstractSubscriptionsWebViewFragment> supertype;

  public SubscriptionsWebViewFragment$$InjectAdapter() {
    // The first key is the provide key and the second the members key used by members-injection
    // requests; false marks the type as not a singleton, so each get builds a new fragment.
    super("com.amazon.mas.client.iap.subscription.SubscriptionsWebViewFragment", "members/com.amazon.mas.client.iap.subscription.SubscriptionsWebViewFragment", false, SubscriptionsWebViewFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", SubscriptionsWebViewFragment.class, getClass().getClassLoader());
    mapAccountManager = (Binding<MAPAccountManager>) linker.requestBinding("com.amazon.identity.auth.device.api.MAPAccountManager", SubscriptionsWebViewFragment.class, getClass().getClassLoader());
    tokenManagement = (Binding<TokenManagement>) linker.requestBinding("com.amazon.identity.auth.device.api.TokenManagement", SubscriptionsWebViewFragment.class, getClass().getClassLoader());
    config = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", SubscriptionsWebViewFragment.class, getClass().getClassLoader());
    // The extra false, true arguments ask for the parent's members binding without requiring it to
    // have injectable members, and as a library binding, so a parent with no @Inject fields still
    // links.
    supertype = (Binding<AbstractSubscriptionsWebViewFragment>) linker.requestBinding("members/com.amazon.mas.client.iap.subscription.AbstractSubscriptionsWebViewFragment", SubscriptionsWebViewFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into injectMembersBindings rather than getBindings because they are consumed by
    // field injection, not by a constructor.
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(mapAccountManager);
    injectMembersBindings.add(tokenManagement);
    injectMembersBindings.add(config);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SubscriptionsWebViewFragment get() {
    SubscriptionsWebViewFragment result = new SubscriptionsWebViewFragment();
    // The no-argument constructor takes nothing from the graph, so every dependency arrives
    // through injectMembers.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SubscriptionsWebViewFragment object) {
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.mapAccountManager = mapAccountManager.get();
    object.tokenManagement = tokenManagement.get();
    object.config = config.get();
    // Parent fields are set after this class's own fields.
    supertype.injectMembers(object);
  }

}
