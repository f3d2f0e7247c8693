package com.amazon.mShop.mdcs.api;

import com.amazon.mShop.mdcs.model.ClientTopicData;

/**
 * Callback contract for consumers of topic data; onError and onConnected carry no details.
 */
public interface MDCSClient {
    /**
     * Handle topic data
     * @param topicData topic data containing the payload
     * @return whether the client consumed the topic data
     */
    boolean onTopicData(ClientTopicData topicData);

    void onError();

    void onConnected();
}
