/*
 * Dagger adapter that builds CustomerInfo through its no-argument constructor and then
 * field-injects its AccountSummaryProvider. attach must run before get or injectMembers, since it
 * resolves the provider binding they read. getDependencies reports that binding as a members
 * dependency.
 */
package com.amazon.mas.client.iap.util;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link CustomerInfo} using field injection.
 *
 */
public final class CustomerInfo$$InjectAdapter extends Binding<CustomerInfo> implements MembersInjector<CustomerInfo>, Provider<CustomerInfo> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;

  public CustomerInfo$$InjectAdapter() {
    super("com.amazon.mas.client.iap.util.CustomerInfo", "members/com.amazon.mas.client.iap.util.CustomerInfo", false, CustomerInfo.class);
  }

  @Override public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", CustomerInfo.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountSummaryProvider);
  }

  @Override public CustomerInfo get() {
    CustomerInfo result = new CustomerInfo();
    // Fields are filled right after construction, so a CustomerInfo from get() already has its
    // provider and does not need to inject itself on first use.
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(CustomerInfo object) {
    object.accountSummaryProvider = accountSummaryProvider.get();
  }

}
