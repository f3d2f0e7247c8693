/*
 * Builds and field-injects PfmCorService for Dagger. attach looks up bindings for the account
 * summary provider and the controller, and getDependencies lists both as member dependencies. get
 * constructs the service with its no-argument constructor, and injectMembers then copies each
 * binding's value into the matching field.
 */
package com.amazon.mas.client.pfmcor;

import com.amazon.mas.client.account.summary.AccountSummaryController;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PfmCorService$$InjectAdapter extends Binding<PfmCorService> implements MembersInjector<PfmCorService>, Provider<PfmCorService> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<AccountSummaryController> accountSummaryController;

  public PfmCorService$$InjectAdapter() {
    // False leaves the binding unscoped. The members key lets this same adapter fill the fields of
    // an instance created elsewhere, which is how Android creates services.
    super("com.amazon.mas.client.pfmcor.PfmCorService", "members/com.amazon.mas.client.pfmcor.PfmCorService", false, PfmCorService.class);
  }

  @Override
  public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", PfmCorService.class, getClass().getClassLoader());
    accountSummaryController = (Binding<AccountSummaryController>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryController", PfmCorService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(accountSummaryController);
  }

  @Override
  public PfmCorService get() {
    PfmCorService result = new PfmCorService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PfmCorService object) {
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.accountSummaryController = accountSummaryController.get();
  }

}
