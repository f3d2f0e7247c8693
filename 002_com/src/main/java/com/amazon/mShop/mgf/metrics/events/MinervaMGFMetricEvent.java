package com.amazon.mShop.mgf.metrics.events;

import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;

import java.util.List;
import java.util.Map;

/**
 * An interface used for collecting metrics.
 */
public interface MinervaMGFMetricEvent {
    /**
     * All predefined keys
     *
     * @return      All predefined keys in minerva
     */
    List<MinervaWrapperPredefinedKeys> getPredefinedKeys();

    /**
     * Prepares the event before it is recorded.
     */
    void build();

    /**
     * All editor entries
     *
     * @return      All editor entries
     */
    Map<String, Object> getEditor();

    /**
     * Group ID for mobile metric
     *
     * @return      Group Id in MGF.
     */
    String getGroupId();

    /**
     * Schema ID for mobile metric
     *
     * @return      Schema Id in MGF.
     */
    String getSchemaId();
}
