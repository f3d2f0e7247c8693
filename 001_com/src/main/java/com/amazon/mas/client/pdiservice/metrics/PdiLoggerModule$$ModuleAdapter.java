/*
 * Dagger adapter for PdiLoggerModule. It declares that the module injects members of
 * PdiMetricsService, includes MetricsModule, has no static injections, overrides nothing, and is
 * complete.
 */
package com.amazon.mas.client.pdiservice.metrics;

import dagger.internal.ModuleAdapter;

/**
 * A module adapter for all bindings provided by PdiLoggerModule.
 */
public final class PdiLoggerModule$$ModuleAdapter extends ModuleAdapter<com.amazon.mas.client.pdiservice.metrics.PdiLoggerModule> {
  private static final String[] INJECTS = { "members/com.amazon.mas.client.pdiservice.metrics.PdiMetricsService", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { com.amazon.mas.client.metrics.inject.MetricsModule.class, };

  public PdiLoggerModule$$ModuleAdapter() {
    // Complete true means every dependency must be satisfiable within this module and its
    // includes.
    super(com.amazon.mas.client.pdiservice.metrics.PdiLoggerModule.class, INJECTS, STATIC_INJECTIONS,
        false /*overrides*/,
        INCLUDES,
        true /*complete*/,
        false /*library*/);
  }

  @Override
  public com.amazon.mas.client.pdiservice.metrics.PdiLoggerModule newModule() {
    // Each call creates a new, stateless module instance.
    return new com.amazon.mas.client.pdiservice.metrics.PdiLoggerModule();
  }
}
