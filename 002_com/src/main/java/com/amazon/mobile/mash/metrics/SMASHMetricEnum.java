/*
 * Lists the SMASH metrics. Each constant carries a group id and a schema id, which
 * SMASHMetricsRecorder uses to create the Minerva event. The constant's own name is the metric
 * name for both the DCM counter or timer and the Minerva value. recordErrorMetric also reports the
 * group id and name when a Minerva record is dropped.
 */
package com.amazon.mobile.mash.metrics;

/**
 * Metrics for SMASH
 */
public enum SMASHMetricEnum implements MetricData {
    /**
     * All constants share the same group id, and only the schema id differs between them.
     */
    PageUrlIngress("fn0tfpoq", "lukw/2/04330400"),
    PageViewContainerInit("fn0tfpoq", "2f8p/2/02330400"),
    PageWebViewAttached("fn0tfpoq", "pjo0/2/02330400"),
    PageLoadStarted("fn0tfpoq", "3bfr/2/02330400"),
    PageDidStartRender("fn0tfpoq", "6m67/2/02330400"),
    PageErrorCS1("fn0tfpoq", "zn97/2/02330400"),
    PageErrorCS1_Resource("fn0tfpoq", "86pg/2/02330400"),
    PageErrorCS2("fn0tfpoq", "zn9r/2/02330400"),
    PageErrorCS2_Resource("fn0tfpoq", "4m6c/2/02330400"),
    PageErrorCS3("fn0tfpoq", "rg6f/2/02330400"),
    PageErrorCS3_Resource("fn0tfpoq", "vk7i/2/02330400"),
    PageErrorCS10("fn0tfpoq", "j2gg/2/03330400"),
    PageErrorCS10_Resource("fn0tfpoq", "o1wr/2/03330400"),
    PageErrorCS11("fn0tfpoq", "6swv/2/02330400"),
    PageErrorCS11_Resource("fn0tfpoq", "kr4f/2/02330400"),
    PageLoadSuccess("fn0tfpoq", "f3qn/2/02330400"),
    PageDoubleNavBarVisible("fn0tfpoq", "c3yv/2/02330400"),
    OnSafeBrowsingHit("fn0tfpoq", "djdf/2/02330400"),
    OnRenderProcessGone("fn0tfpoq", "w6x1/2/02330400"),
    JSAPICalledAtNative("fn0tfpoq", "9zxz/2/04330400"),
    JSAPISuccessCallback("fn0tfpoq", "yv2q/2/02330400"),
    JSAPIFailCallback("fn0tfpoq", "1du4/2/02330400"),
    JSAPINoResult("fn0tfpoq", "zm5w/2/02330400");

    private final String mGroupId;
    private final String mSchemaId;

    SMASHMetricEnum(String groupId, String schemaId) {
        mGroupId = groupId;
        mSchemaId = schemaId;
    }

    @Override
    public String getName() {
        // name() returns the exact constant identifier, so renaming a constant changes the metric
        // name that gets recorded.
        return name();
    }

    @Override
    public String getGroupId() {
        return mGroupId;
    }

    @Override
    public String getSchemaId() {
        return mSchemaId;
    }
}
