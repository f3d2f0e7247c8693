package com.amazon.mShop.mdcs.testClient;

/**
 * The MDCS topics of the sign-in service's customer attributes, as the app registers MAPClient
 * for them (topics 1001 to 1003).
 */
public enum TopicId {
    MAP_NAME_CHANGE(1001),
    MAP_PFM_UPDATE(1002),
    MAP_COR_UPDATE(1003);

    private final int topicId;

    TopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getTopicId() {
        return topicId;
    }
}
