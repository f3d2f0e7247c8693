/*
 * Names the counters MAPClient records as "MAPClient_<name>". The two names containing %d are
 * later filled with a topic ID, so TOPIC_DATA for topic 7 becomes "MAPClient_onTopicData/7".
 */
package com.amazon.mShop.mdcs.testClient;

/**
 * Mdcs MAPClient metrics definitions.
 */
public enum MAPClientMetrics {
    TOPIC_DATA("onTopicData/%d"),
    TOPIC_PROCESS_SUCCESS("topicDataProcessSuccess/%d"),
    ON_CONNECTED("onConnected"),
    ON_ERROR("onError"),
    ATTRIBUTE_UPDATE_FAIL("attributeUpdateFail"),
    INVALID_ATTRIBUTE_KEY("invalidAttributeKey"),
    INTERRUPTED_EXCEPTION("interruptedException");

    private static final String PREFIX = "MAPClient";

    private final String name;

    MAPClientMetrics(String name) {
        this.name = name;
    }

    public String getName() {
        return toString();
    }

    @Override
    public String toString() {
        return String.format("%s_%s", PREFIX, name);
    }
}
