package com.amazon.client.metrics.thirdparty;

/**
 * A metrics factory that creates events but records none.
 */
public class NullMetricsFactory extends AbstractMetricsFactoryImpl {

    @Override
    public void record(MetricEvent event, Priority priority, Channel channel) {
    }
}
