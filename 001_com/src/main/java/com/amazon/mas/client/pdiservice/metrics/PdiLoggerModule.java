package com.amazon.mas.client.pdiservice.metrics;

import com.amazon.mas.client.metrics.inject.MetricsModule;

/**
 * Provides bindings for the metrics API for the PDI service.
 */
@dagger.Module(includes = MetricsModule.class,
        injects = PdiMetricsService.class,
        complete = true)
public class PdiLoggerModule {
}
