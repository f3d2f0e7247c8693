package com.amazon.mShop.mdcs.model;

import javax.annotation.Nullable;

/**
 * Topic data as handed to an MDCSClient: the topic request plus client context. Revised TTL is
 * always null here.
 */
public class ClientTopicData extends TopicRequest {
    private final ClientContext clientContext;

    /**
     * Constructor
     * @param topicId the topic Id used to identify the topic, provided by MDCS
     * @param topicRequestId represents a specific topic request, with unique request Id
     * @param payload the data to be delivered
     * @param expiredTime the expire time for the topic request (in seconds)
     * @param topicRequestTime the time when the topic request is requested by the enterprise (in seconds)
     * @param topicRequestOrigin the origin of topic request publishing
     * @param clientContext the client context of the topic request
     */
    public ClientTopicData(
            int topicId,
            String topicRequestId,
            @Nullable String payload,
            long expiredTime,
            long topicRequestTime,
            int topicRequestOrigin,
            @Nullable TargetFilter targetFilter,
            @Nullable ClientContext clientContext) {

        // Revised TTL is not passed on to clients
        super(topicId, topicRequestId, payload, expiredTime, topicRequestTime, topicRequestOrigin, targetFilter, null);
        // May be null, so clients must check before use.
        this.clientContext = clientContext;
    }

    /**
     * @return the client context of the topic request, may be null
     */
    @Nullable
    public ClientContext getClientContext() {
        return clientContext;
    }
}
