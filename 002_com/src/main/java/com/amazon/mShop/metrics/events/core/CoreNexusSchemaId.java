package com.amazon.mShop.metrics.events.core;

/**
 *  List of core Nexus Schema Ids
 */
public enum CoreNexusSchemaId {
    /**
     * Schema for CM mSHop package for Nexus sign In Event
     */
    SIGN_IN("MShop.SignIn.4"),

    /**
     * Schema id for nexus AppCrash
     */
    APP_CRASH("mshop.AppCrash.2"),

    /**
     * Schema id for nexus AppStart
     */
    APP_START("mshop.AppStart.1");

    /**
     * Used both as the event-level schema id and as the value of the record's schemaId field.
     */
    private String mNexusSchemaId;

    private CoreNexusSchemaId(final String nexusSchemaId) {
        mNexusSchemaId = nexusSchemaId;
    }

    public String getId() {
        return mNexusSchemaId;
    }
}
