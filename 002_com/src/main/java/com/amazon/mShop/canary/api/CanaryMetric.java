package com.amazon.mShop.canary.api;

/**
 * The canary counters: each is recorded as a field of its name, of value 1, in an event of the
 * canary metrics schema.
 */
public enum CanaryMetric {
    PAGE_LOAD_SUCCESS("PageLoadSuccess"),
    PAGE_LOAD_CS1("PageLoadCS1"),
    PAGE_LOAD_CS2("PageLoadCS2"),
    PAGE_LOAD_CS3("PageLoadCS3"),
    PAGE_LOAD_CS11("PageLoadCS11"),
    PAGE_RESOURCE_LOAD_CS1("PageResourceLoadCS1"),
    PAGE_RESOURCE_LOAD_CS2("PageResourceLoadCS2"),
    PAGE_RESOURCE_LOAD_CS3("PageResourceLoadCS3"),
    PAGE_RESOURCE_LOAD_CS11("PageResourceLoadCS11"),
    WEB_CANARY_LAUNCH_SUCCESS("WebCanaryLaunchSuccess"),
    WEB_CANARY_LAUNCH_FAIL("WebCanaryLaunchFail");

    private static final String SCHEMA_ID = "qw0f/2/04330400";

    private final String mName;

    CanaryMetric(final String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public String getSchemaId() {
        return SCHEMA_ID;
    }
}
