/*
 * Builds and field-injects PfmCorScheduleService for Dagger. attach looks up bindings for the
 * account summary provider, the service config locator and a Provider of SoftwareEvaluator.
 * getDependencies reports all three as member dependencies because the service is filled through
 * its fields, not its constructor. get creates the service with its no-argument constructor and
 * then runs injectMembers, which copies the current value of each binding into the matching field.
 */
package com.amazon.mas.client.pfmcor;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PfmCorScheduleService$$InjectAdapter extends Binding<PfmCorScheduleService> implements MembersInjector<PfmCorScheduleService>, Provider<PfmCorScheduleService> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<ServiceConfigLocator> locator;
  /**
   * A Provider is injected instead of the evaluator itself, so the service puts off obtaining an
   * evaluator until it calls get.
   */
  private Binding<Provider<SoftwareEvaluator>> softwareEvaluatorProvider;

  public PfmCorScheduleService$$InjectAdapter() {
    // False leaves this binding unscoped, so each call to get builds a new service.
    super("com.amazon.mas.client.pfmcor.PfmCorScheduleService", "members/com.amazon.mas.client.pfmcor.PfmCorScheduleService", false, PfmCorScheduleService.class);
  }

  @Override
  public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", PfmCorScheduleService.class, getClass().getClassLoader());
    locator = (Binding<ServiceConfigLocator>) linker.requestBinding("com.amazon.mas.client.serviceconfig.ServiceConfigLocator", PfmCorScheduleService.class, getClass().getClassLoader());
    softwareEvaluatorProvider = (Binding<Provider<SoftwareEvaluator>>) linker.requestBinding("javax.inject.Provider<com.amazon.mas.client.device.software.SoftwareEvaluator>", PfmCorScheduleService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(locator);
    injectMembersBindings.add(softwareEvaluatorProvider);
  }

  @Override
  public PfmCorScheduleService get() {
    PfmCorScheduleService result = new PfmCorScheduleService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PfmCorScheduleService object) {
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.locator = locator.get();
    object.softwareEvaluatorProvider = softwareEvaluatorProvider.get();
  }

}
