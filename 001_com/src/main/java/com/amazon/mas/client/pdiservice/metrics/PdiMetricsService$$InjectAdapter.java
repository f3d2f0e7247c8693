package com.amazon.mas.client.pdiservice.metrics;

import com.amazon.android.service.IntentTimeoutService;
import com.amazon.mas.client.metrics.MASLogger;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger Adapter for PdiMetricsService.
 * @generated
 */
public final class PdiMetricsService$$InjectAdapter extends Binding<PdiMetricsService> implements MembersInjector<PdiMetricsService>, Provider<PdiMetricsService> {
  private Binding<MASLogger> masLogger;
  private Binding<IntentTimeoutService> supertype;

  public PdiMetricsService$$InjectAdapter() {
    super("com.amazon.mas.client.pdiservice.metrics.PdiMetricsService", "members/com.amazon.mas.client.pdiservice.metrics.PdiMetricsService", false, PdiMetricsService.class);
  }

  @Override
  public void attach(Linker linker) {
    masLogger = (Binding<MASLogger>) linker.requestBinding("com.amazon.mas.client.metrics.MASLogger", PdiMetricsService.class, getClass().getClassLoader());
    supertype = (Binding<IntentTimeoutService>) linker.requestBinding("members/com.amazon.android.service.IntentTimeoutService", PdiMetricsService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(masLogger);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PdiMetricsService get() {
    PdiMetricsService result = new PdiMetricsService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PdiMetricsService object) {
    object.masLogger = masLogger.get();
    supertype.injectMembers(object);
  }

}
