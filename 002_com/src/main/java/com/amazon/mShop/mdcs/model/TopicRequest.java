package com.amazon.mShop.mdcs.model;

import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

/**
 * Immutable base for topic requests; the constructor rejects bad ids, origins and times with
 * IllegalArgumentException.
 */
public class TopicRequest {
    public enum TopicType {
        GROUP, PERSONAL
    }

    /**
     * The topic request origin type
     */
    public enum TopicRequestOrigin {
        ONLINE(0),
        ONCONNECT(1);

        private final int topicRequestOriginCode;

        TopicRequestOrigin(int c) {
            topicRequestOriginCode = c;
        }

        /**
         * i is an array index, so this relies on declaration order matching the codes (ONLINE at
         * 0, ONCONNECT at 1). Any other value throws ArrayIndexOutOfBoundsException; null is never
         * returned.
         */
        public static TopicRequestOrigin valueOf(int i) {
            return TopicRequestOrigin.values()[i];
        }
    }

    private final int topicId;
    private final String topicRequestId;
    private final @Nullable String payload;
    private final long expiredTime;
    private final long topicRequestTime;
    private final int topicRequestOrigin;
    private final @Nullable TargetFilter targetFilter;
    private final @Nullable Long revisedTTL;

    /**
     * Constructor
     * @param topicId the topic Id used to identify the topic, provided by MDCS
     * @param topicRequestId represents a specific topic request, with unique request Id
     * @param payload the data to be delivered
     * @param expiredTime the expire time for the topic request (in seconds)
     * @param topicRequestTime the time when the topic request is requested by the enterprise (in seconds)
     * @param topicRequestOrigin the origin of topic request publishing
     * @param targetFilter the locale or market place parameters in the targeting of this topic request
     * @param revisedTTL the revised TTL in the topic message that differ from original topic request
     */
    public TopicRequest(
            int topicId,
            String topicRequestId,
            @Nullable String payload,
            long expiredTime,
            long topicRequestTime,
            int topicRequestOrigin,
            @Nullable TargetFilter targetFilter,
            @Nullable Long revisedTTL) {
        Preconditions.checkArgument(topicId > 0, "Invalid Topic Id");
        // Exactly 37 characters, the first being the type marker checked next.
        Preconditions.checkArgument(
                topicRequestId != null && topicRequestId.length()==37,
                "Invalid topicRequestId"
        );
        Preconditions.checkArgument(isGroupTopic(topicRequestId) || isPersonalTopic(topicRequestId),
                "Invalid topicRequestId");
        // An origin outside 0..1 is rejected here before valueOf is reached.
        Preconditions.checkArgument(isValidTopicRequestOrigin(topicRequestOrigin),
                "Invalid topicRequestOrigin");
        // Both times are in seconds and must be positive; their order is not checked.
        Preconditions.checkArgument(expiredTime > 0, "Invalid expiredTime");
        Preconditions.checkArgument(topicRequestTime > 0, "Invalid topicRequestTime");

        this.topicId = topicId;
        this.topicRequestId = topicRequestId;
        this.payload = payload;
        this.expiredTime = expiredTime;
        this.topicRequestTime = topicRequestTime;
        this.topicRequestOrigin = topicRequestOrigin;
        this.targetFilter = targetFilter;
        this.revisedTTL = revisedTTL;
    }

    /**
     * Get the topicId of this topic
     * @return topicId
     */
    public int getTopicId() {
        return topicId;
    }

    /**
     * Get the topicRequestId of this topic
     * @return the topicRequestId
     */
    public String getTopicRequestId() {
        return topicRequestId;
    }

    /**
     * Get the payload of this topic
     * @return the payload in topic
     */
    public String getPayload() {
        return payload;
    }

    /**
     * Get the topic request time
     * @return topic request time
     */
    public long getTopicRequestTime() {
        return topicRequestTime;
    }

    /**
     * Origin type of this topic request
     * @return origin type of this topic request
     */
    public int getTopicRequestOrigin() {
        return topicRequestOrigin;
    }

    /**
     * Is this request of GROUP or PERSONAL type
     * @return Type of the topic: GROUP or PERSONAL
     */
    public TopicType getTopicType() {
        // Anything not starting with "g" counts as PERSONAL; the constructor already limits ids to
        // "g" or "p".
        return isGroupTopic(this.topicRequestId) ? TopicType.GROUP : TopicType.PERSONAL;
    }

    /**
     * Get target filter parameters of this topic
     * @return target filter of this topic
     */
    public TargetFilter getTargetFilter() {
        return targetFilter;
    }

    /**
     * Get the expire time for this request
     * @return the expire time
     */
    public long getExpiredTime() {
        return expiredTime;
    }

    /**
     * Get the revised TTL for this request
     * @return the revised TTL, if any
     */
    public Long getRevisedTTL() {
        return revisedTTL;
    }

    /**
     * Indicate whether this topic request is OnConnect topic request
     * @return true if this is onconnect topic request, otherwise false
     */
    public boolean isOnConnectPush() {
        return TopicRequestOrigin.valueOf(this.topicRequestOrigin) == TopicRequestOrigin.ONCONNECT;
    }

    private boolean isGroupTopic(String topicRequestId) {
        // Case-sensitive: an id starting with "G" is neither group nor personal and is rejected.
        return topicRequestId.startsWith("g");
    }

    private boolean isPersonalTopic(String topicRequestId) {
        return topicRequestId.startsWith("p");
    }

    private boolean isValidTopicRequestOrigin(int topicRequestOrigin) {
        return topicRequestOrigin >= 0 && topicRequestOrigin < TopicRequestOrigin.values().length
                && (TopicRequestOrigin.valueOf(topicRequestOrigin) == TopicRequestOrigin.ONLINE
                || TopicRequestOrigin.valueOf(topicRequestOrigin) == TopicRequestOrigin.ONCONNECT);
    }
}
