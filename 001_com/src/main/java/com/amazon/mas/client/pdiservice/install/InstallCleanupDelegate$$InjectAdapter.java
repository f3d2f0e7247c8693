/*
 * Dagger binding that builds InstallCleanupDelegate. attach asks the linker for the
 * AccountSummaryProvider binding, getDependencies reports that binding so the graph links and
 * checks it, and get builds a delegate with the provider that binding returns. attach must run
 * before get, or the field is still null.
 */
package com.amazon.mas.client.pdiservice.install;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Provider<InstallCleanupDelegate>Holds<InstallCleanupDelegate>:InjectAdapter for {@code com.amazon.mas.client.pdiservice.install.InstallCleanupDelegate}.
 * This injection class is for Dagger to use only.
 */
public final  class InstallCleanupDelegate$$InjectAdapter extends Binding<InstallCleanupDelegate> implements Provider<InstallCleanupDelegate> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;

  public InstallCleanupDelegate$$InjectAdapter() {
    // The singleton flag is false, so each get() call builds a new delegate.
    super("com.amazon.mas.client.pdiservice.install.InstallCleanupDelegate", "members/com.amazon.mas.client.pdiservice.install.InstallCleanupDelegate", false, InstallCleanupDelegate.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The dependency is requested by its full class name, and InstallCleanupDelegate.class is
    // given as the class that requires it.
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", InstallCleanupDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(accountSummaryProvider);
  }

  @Override
  public InstallCleanupDelegate get() {
    // Each call resolves the provider through its binding at build time.
    InstallCleanupDelegate result = new InstallCleanupDelegate(accountSummaryProvider.get());
    return result;
  }

}
