package com.amazon.mShop.mdcs;

import com.amazon.mShop.util.DebugUtil;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Encapsulates Topic Data object
 */
class TopicData {

    private static final String TAG = TopicData.class.getSimpleName();

    private String topicId;
    private String payload;
    private String topicDataId;

    /**
     * Get topic Id
     * 
     * @return topic id of the topicData
     */
    public String getTopicId() {
        return topicId;
    }


    /**
     * Set topic id of the topic data
     */
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }


    /**
     * Set payload
     */
    @SuppressWarnings("unused")
    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * Get topic data Id
     * 
     * @return topicDataId of the topicData
     */
    public String getTopicDataId() {
        return topicDataId;
    }

    /**
     * Set data id for the topic data
     */
    @SuppressWarnings("unused")
    public void setTopicDataId(String topicDataId) {
        this.topicDataId = topicDataId;
    }

    /**
     * Create a topic data from a JSONObject
     */
    public static TopicData fromJSONString(JSONObject topic) {
        TopicData topicData = null;

        try {
            // convert the json int topic id into string
            String topicId = Integer.toString(topic.getInt("topicId"));
            // Built only after topicId is read, so a missing topicId returns null. A missing
            // payload or topicDataId returns the partly filled instance, and the failure is still
            // logged.
            topicData = new TopicData();
            topicData.setTopicId(topicId);
            topicData.setPayload(topic.getString("payload"));
            topicData.setTopicDataId(topic.getString("topicDataId"));

        } catch (JSONException e) {
            DebugUtil.Log.e(TAG, "failed to create topic data from JSONObject with error=" + e.getMessage());
        }

        return topicData;
    }

}
