/*
 * Defines five in-app browser metrics as a MetricData enum, each pairing a group id shared by all
 * five with its own schema id. Publishers read the metric name, group id and schema id through the
 * interface getters.
 */
package com.amazon.mobile.inappbrowser.metrics;

import com.amazon.mobile.mash.metrics.MetricData;

public enum InAppBrowserMetric implements MetricData {
    PageNavigationRequested("hp6ltdn5", "095q/2/03330400"),
    PageVisible("hp6ltdn5", "f3r7/2/02330400"),
    PageDidStartRender("hp6ltdn5", "71mf/2/02330400"),
    PageLoadSuccess("hp6ltdn5", "r1ce/2/02330400"),
    PageLoadError("hp6ltdn5", "r0qo/2/02330400");

    private final String mGroupId;
    private final String mSchemaId;

    private InAppBrowserMetric(final String groupId, final String schemaId) {
        this.mGroupId = groupId;
        this.mSchemaId = schemaId;
    }

    @Override
    public String getName() {
        // Reports the constant's declared name, so renaming a constant changes the name the metric
        // is reported under.
        return this.name();
    }

    @Override
    public String getGroupId() {
        return this.mGroupId;
    }

    @Override
    public String getSchemaId() {
        return this.mSchemaId;
    }
}
