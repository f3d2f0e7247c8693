package com.amazon.mShop.modal.n;

import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.mShop.scope.ScopedDependency;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Counters and timers of the modal service, reported to the DCM metrics provider.
 */
public class Metrics {

    private static final String OPERATION = "ModalService";

    private final ScopedDependency<DcmMetricsProvider> dcmMetricsProvider;

    public Metrics(ScopedDependency<DcmMetricsProvider> dcmMetricsProvider) {
        this.dcmMetricsProvider = dcmMetricsProvider;
    }

    /**
     * Reports to the app's DCM metrics provider.
     */
    public Metrics() {
        this(() -> ShopKitProvider.getService(DcmMetricsProvider.class));
    }

    public void log(String name) {
        dcmMetricsProvider.get().logCounter(OPERATION, name);
    }

    public void logTime(String name, double duration) {
        dcmMetricsProvider.get().logTimer(OPERATION, name, duration);
    }
}
