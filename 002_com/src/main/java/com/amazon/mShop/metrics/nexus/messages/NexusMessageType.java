package com.amazon.mShop.metrics.nexus.messages;

/**
 * The kinds of messages the app sends to the analytics service, each with the schema it follows.
 */
public enum NexusMessageType {
    APP_INSTALL("MShop.AppInstall.1"),
    APPLICATION_STATE("MShop.ApplicationState.1"),
    HOME_CALL("MShop.HomeCall.1"),
    APPNAV_EVENT("MShop.AppNavEvent.1");

    private final String mSchemaId;

    NexusMessageType(final String schemaId) {
        mSchemaId = schemaId;
    }

    public String getSchemaId() {
        return mSchemaId;
    }
}
