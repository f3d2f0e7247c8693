package com.amazon.mShop.mgf.metrics.engine;

import com.amazon.mShop.mgf.metrics.util.DCMMetricRecorder;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;

public class MGFMinervaEngine {

    /**
     * Created eagerly at class load. The constructor catches its own failures, so loading this
     * class never throws.
     */
    private static final MGFMinervaEngine instance = new MGFMinervaEngine();
    private MinervaWrapperService minervaWrapperService;

    private MGFMinervaEngine () {
        try {
            minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
            // Counted after the null check, so a null service is recorded only as null.
            if (minervaWrapperService == null) {
                DCMMetricRecorder.recordCount("MGFMinervaEngine.GetMinervaServiceNull");
            } else {
                DCMMetricRecorder.recordCount("MGFMinervaEngine.GetMinervaServiceSuccess");
            }
        }
        catch (Exception e) {
            DCMMetricRecorder.recordCount("MGFMinervaEngine.GetMinervaServiceException");
        }
    }

    /**
     * Always the same instance, even when the service lookup failed. The failure then surfaces on
     * each later call.
     */
    public static MGFMinervaEngine getInstance() {
        return instance;
    }

    /**
     * Create a metric event for minerva.
     * @param groupId String that uniquely identifies a group of metric ids.
     * @param metricId String that uniquely identifies a metric.
     *
     * @return a metric event to be customized as passed into minerva record method
     */
    public MinervaWrapperMetricEvent createMetricEvent(String groupId, String metricId) {
        // Nothing here catches a failure to create the event. Unlike record, any exception goes to
        // the caller.
        MinervaWrapperMetricEvent metricEvent = minervaWrapperService.createMetricEvent(groupId, metricId);
        DCMMetricRecorder.recordCount("MGFMinervaEngine.createMetricEventSuccess");
        return metricEvent;
    }

    /**
     * Create a metric event for minerva with a given event version.
     * @param groupId String that uniquely identifies a group of metric ids.
     * @param metricId String that uniquely identifies a metric.
     * @param eventVersion the version number of this event for group and metricId
     * @return a metric event to be customized as passed into minerva record method
     */
    public MinervaWrapperMetricEvent createMetricEvent(String groupId, String metricId, int eventVersion) {
        // Not counted, unlike the two-argument overload.
        return minervaWrapperService.createMetricEvent(groupId, metricId, eventVersion);
    }

    /**
     * Record events to Minerva
     * @param minervaWrapperMetricEvent a metric event with predefined and custom entries
     */
    public void record(MinervaWrapperMetricEvent minervaWrapperMetricEvent) {
        try {
            // Every exception, including one from a missing service, is swallowed and only
            // counted.
            minervaWrapperService.recordMetricEvent(minervaWrapperMetricEvent);
            DCMMetricRecorder.recordCount("MGFMinervaEngine.RecordingSuccess");
        } catch (Exception e) {
            DCMMetricRecorder.recordCount("MGFMinervaEngine.RecordingFailed");
        }
    }
}
