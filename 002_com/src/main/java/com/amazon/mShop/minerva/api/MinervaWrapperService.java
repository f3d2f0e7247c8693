package com.amazon.mShop.minerva.api;

/**
 * Both bridges get this service from ShopKitProvider.getService. The default two-argument
 * recordMetricEvent does nothing, so the event is not recorded and the callback is never called
 * unless an implementation overrides it.
 */
public interface MinervaWrapperService {
    /**
     * Starts a metric event with the specified group ID and schema ID.
     *
     * @param groupId  the metric group id
     * @param schemaId the schema id
     * @return a MinervaWrapperMetricEvent instance
     */
    MinervaWrapperMetricEvent createMetricEvent(String groupId,
                                                String schemaId);

    /**
     * Starts a metric event with the specified group ID, schema ID and version number.
     *
     * @param groupId  the metric group id
     * @param schemaId the schema id
     * @param version  the version number
     * @return a MinervaWrapperMetricEvent instance
     */
    MinervaWrapperMetricEvent createMetricEvent(String groupId,
                                                String schemaId, int version);

    /**
     * Record metric event
     *
     * @param event a MinervaWrapperMetricEvent object to record
     */
    void recordMetricEvent(MinervaWrapperMetricEvent event);

    /**
     * Record metric event
     *
     * @param event    a MinervaWrapperMetricEvent object to record
     * @param callback a MinervaWrapperMetricRecordCallback object to provide status of this call.
     */
    default void recordMetricEvent(MinervaWrapperMetricEvent event,
                                   MinervaWrapperMetricRecordCallback callback) {
    }
}
