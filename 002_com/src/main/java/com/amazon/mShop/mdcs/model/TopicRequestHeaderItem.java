/*
 * Serializes one topic's request header into a JSON object for an MDCS message. The outer item
 * holds a topic ID and a list of TopicRequestClientInfo entries, and each entry carries a request
 * ID and an expiry time. Both levels implement MessageElement: the outer toJSONObject writes
 * topicId, then hands the list to MDCSObjectMapper to build the nested array. Each level has its
 * own Attributes enum holding its JSON keys. On a JSONException either level logs and returns null
 * rather than a partial object, so callers must be ready for null.
 */
package com.amazon.mShop.mdcs.model;

import com.amazon.mShop.mdcs.utils.MDCSObjectMapper;
import com.amazon.mShop.util.DebugUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicRequestHeaderItem implements MessageElement {
    private static final String TAG = DataSyncRequest.class.getSimpleName();

    private final int topicId;
    private final List<TopicRequestClientInfo> topicRequestInfoList;

    /**
     * Constructs a topic request header item.
     *
     * @param topicId The topic ID
     * @param topicRequestClientInfos The list of client info
     */
    public TopicRequestHeaderItem(
            int topicId,
            List<TopicRequestClientInfo> topicRequestClientInfos) {
        this.topicId = topicId;
        // The list is stored as passed, not copied, so later changes the caller makes to it appear
        // in the serialized output.
        this.topicRequestInfoList = topicRequestClientInfos;
    }

    public int getTopicId() {
        return topicId;
    }

    public List<TopicRequestClientInfo> getTopicRequestInfoList() {
        return topicRequestInfoList;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(Attributes.TOPIC_ID.attributeName(), topicId);

            JSONArray topicRequestInfoJSONArray =
                    MDCSObjectMapper.convertMessageElementsToJSONArray(
                            getTopicRequestInfoList());
            jsonObject.put(Attributes.TOPIC_REQUEST_INFO_LIST.attributeName(),
                    topicRequestInfoJSONArray);
        } catch (JSONException e) {
            DebugUtil.Log.e(TAG, "Failed to convert TopicRequestHeaderItem to" +
                    " JSONObject with error=" + e.getMessage());
            return null;
        }

        return jsonObject;
    }

    /**
     * Holds the JSON keys for the outer object, e.g. topicId 4 is written as "topicId": 4.
     */
    enum Attributes {
        TOPIC_ID("topicId"),
        TOPIC_REQUEST_INFO_LIST("topicRequestInfoList");

        private final String name;

        Attributes(final String name) {
            this.name = name;
        }

        public String attributeName() {
            return name;
        }
    }

    public static class TopicRequestClientInfo implements MessageElement {
        private final String topicRequestId;
        private final long expiredTime;

        public TopicRequestClientInfo(String topicRequestId, long expiredTime) {
            this.topicRequestId = topicRequestId;
            this.expiredTime = expiredTime;
        }

        public String getTopicRequestId() {
            return topicRequestId;
        }

        @Override
        public JSONObject toJSONObject() {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put(Attributes.TOPIC_REQUEST_ID.attributeName(), topicRequestId);
                jsonObject.put(Attributes.TOPIC_EXPIRE_TIME.attributeName(), expiredTime);
            } catch (JSONException e) {
                // Uses the enclosing class's TAG, since the nested class declares none of its own.
                DebugUtil.Log.e(TAG, "Failed to convert TopicRequestClientInfo to" +
                        " JSONObject with error=" + e.getMessage());
                return null;
            }

            return jsonObject;
        }

        /**
         * Inside TopicRequestClientInfo this enum shadows the outer Attributes, so the keys used
         * above resolve here and an entry serializes as {"topicRequestId": "r1", "expiredTime":
         * 500}.
         */
        enum Attributes {
            TOPIC_REQUEST_ID("topicRequestId"),
            TOPIC_EXPIRE_TIME("expiredTime");

            private final String name;

            Attributes(final String name) {
                this.name = name;
            }

            public String attributeName() {
                return name;
            }
        }
    }
}
