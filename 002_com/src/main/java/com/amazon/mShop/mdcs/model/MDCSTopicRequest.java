package com.amazon.mShop.mdcs.model;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.mdcs.utils.MDCSEmergencyLever;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.time.Instant;
import java.util.Locale;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * Topic request as stored on the device, adding delivery state (notified flag, report count,
 * client-side expiry) to TopicRequest.
 */
public class MDCSTopicRequest extends TopicRequest implements MessageElement {
    private static final String TAG = MDCSTopicRequest.class.getName();
    /**
     * Reading goes through GsonDeserializer; writing uses plain reflection. disableHtmlEscaping
     * keeps characters such as < > & = in payloads literal instead of escaped.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(MDCSTopicRequest.class, new GsonDeserializer())
            .disableHtmlEscaping()
            .create();

    /**
     * Null means no client-side expiry has been set; isExpired then uses the server expiredTime.
     */
    private Long clientSideExpiredTime;
    private boolean isNotified;
    private int reportedTimes;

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
     * @param isNotified indicates whether the notification has been sent to device
     * @param reportedTimes the number of times the topic request has been reported
     * @param clientSideExpiredTime the client side epxired time
     */
    public MDCSTopicRequest(
            int topicId,
            String topicRequestId,
            @Nullable String payload,
            long expiredTime,
            long topicRequestTime,
            int topicRequestOrigin,
            @Nullable TargetFilter targetFilter,
            @Nullable Long revisedTTL,
            boolean isNotified,
            int reportedTimes,
            @Nullable Long clientSideExpiredTime
            ) {
        super(topicId, topicRequestId, payload, expiredTime, topicRequestTime, topicRequestOrigin, targetFilter, revisedTTL);
        this.isNotified = isNotified;
        this.reportedTimes = reportedTimes;
        this.clientSideExpiredTime = clientSideExpiredTime;
    }

    /**
     * Checks whether this topic is expired
     * @return true indicates it's expired, otherwise false
     */
    public boolean isExpired() {
        // Should use client side TTL if the lever is enabled and the client side expired time has already been set
        // Otherwise use expired time from server side in the TTL calculation
        return MDCSEmergencyLever.getInstance().shouldEnableClientSideTTL() && clientSideExpiredTime != null
                ? clientSideExpiredTime < Instant.now().getEpochSecond()
                : getExpiredTime() < Instant.now().getEpochSecond();
    }

    /**
     * Get client side calculated expired time
     * @return Client side expired time
     */
    public Long getClientSideExpiredTime(){
        return clientSideExpiredTime;
    }

    /**
     * Set client side calculated expired time
     * @param clientSideExpiredTime set value in client side for expired time
     */
    public void setClientSideExpiredTime(Long clientSideExpiredTime){
        this.clientSideExpiredTime = clientSideExpiredTime;
    }

    /**
     * whether the topic has been notified to users
     * @return true if the topic has been notified, otherwise false
     */
    public boolean isNotified() {
        return isNotified;
    }

    /**
     * set notification flag
     * @param isNotified notification result
     */
    public void setNotified(boolean isNotified) {
        this.isNotified = isNotified;
    }

    /**
     * Get number of reported times
     * @return reported times
     */
    public int getReportedTimes() {
        return reportedTimes;
    }

    /**
     * Set number of reported times
     * @param reportedTimes reported times
     */
    public void setReportedTimes(int reportedTimes) {
        this.reportedTimes = reportedTimes;
    }

    /**
     * Evaluate whether the topic request should be delivered to this user's device
     * @return true if the topic is qualified for the user and should be delivered, otherwise false
     */
    public boolean isTargeted() {
        TargetFilter filter = getTargetFilter();
        // No filter means the topic targets every user.
        if (filter == null) {
            return true;
        } else {
            Marketplace currentMarketplace = ShopKitProvider.getService(Localization.class).getCurrentMarketplace();
            Locale currentLocale = ShopKitProvider.getService(Localization.class).getCurrentApplicationLocale();
            return filter.isTargeted(
                    currentMarketplace.getObfuscatedId(), currentLocale.toString());
        }
    }

    /**
     * Convert topic request to JSON object
     * @return JSON object
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = null;
        // Gson writes fields by reflection, TopicRequest's included, so field names must equal the
        // JSONAttributes names for fromJSONObject to read them back. Null fields are left out,
        // which the deserializer reads as null or a default.
        try {
            // Serialized with GSON, which also handles the nested target filter
            jsonObject = new JSONObject(
                    GSON.toJson(this, MDCSTopicRequest.class)
            );
        } catch(Exception e) {
            // Returns null on failure, as MessageElement allows.
            DebugUtil.Log.e(TAG, "Failed to convert topicRequest to JSONObject with error="+e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Create topic request from JSON object
     * @param jsonObject the JSON object containing the topic information
     * @return the MDCSTopicRequest object
     */
    public static MDCSTopicRequest fromJSONObject(JSONObject jsonObject) {
        // Null on any failure: a null jsonObject, a missing required key, or a value rejected by
        // the TopicRequest constructor checks.
        MDCSTopicRequest topic = null;
        try {
            topic = GSON.fromJson(jsonObject.toString(), MDCSTopicRequest.class);
        } catch(Exception e) {
            DebugUtil.Log.e(TAG, "failed to create topic request from JSONObject with error="+e.getMessage());
        }
        return topic;
    }

    /**
     * Context is read from the current localization at call time, not when the topic arrived.
     * Delivery state (notified, report count, client expiry) is not passed on to clients.
     */
    public ClientTopicData toClientTopicData() {
        Marketplace currentMarketplace = ShopKitProvider.getService(Localization.class).getCurrentMarketplace();
        Locale currentLocale = ShopKitProvider.getService(Localization.class).getCurrentApplicationLocale();
        ClientContext clientContext = new ClientContext(currentMarketplace.getObfuscatedId(), currentMarketplace.getDomain(), currentLocale);
        return new ClientTopicData(
                getTopicId(),
                getTopicRequestId(),
                getPayload(),
                getExpiredTime(),
                getTopicRequestTime(),
                getTopicRequestOrigin(),
                getTargetFilter(),
                clientContext
        );
    };

    /**
     * Key names shared by reflective serialization (through field names) and GsonDeserializer;
     * renaming a field needs a matching change here.
     */
    private enum JSONAttributes {
        TOPIC_ID("topicId"),
        TOPIC_REQUEST_ID("topicRequestId"),
        PAYLOAD("payload"),
        EXPIRED_TIME("expiredTime"),
        TOPIC_REQUEST_TIME("topicRequestTime"),
        TOPIC_REQUEST_ORIGIN("topicRequestOrigin"),
        TARGET_FILTER("targetFilter"),
        IS_NOTIFIED("isNotified"),
        REPORTED_TIMES("reportedTimes"),
        REVISED_TTL("revisedTTL"),
        CLIENT_SIDE_EXPIRED_TIME("clientSideExpiredTime");

        private final String attributeName;

        JSONAttributes(String s) {
            attributeName = s;
        }

        public String getAttributeName() {
            return attributeName;
        }
    }

    // Used by GSON to deserialize JSON to MDCSTopicRequest
    static class GsonDeserializer implements JsonDeserializer<MDCSTopicRequest> {
        @Override
        public MDCSTopicRequest deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Required keys are topicId, topicRequestId, expiredTime, topicRequestTime and
            // topicRequestOrigin; if one is absent, get returns null and the getAs call throws
            // NullPointerException.
            JsonObject jsonObject = json.getAsJsonObject();
            int topicId = jsonObject.get(JSONAttributes.TOPIC_ID.getAttributeName()).getAsInt();
            String topicRequestId = jsonObject.get(JSONAttributes.TOPIC_REQUEST_ID.getAttributeName()).getAsString();
            // Only an absent key yields null; an explicit JSON null is a JsonNull, and getAsString
            // on it throws.
            String payload = jsonObject.get(JSONAttributes.PAYLOAD.getAttributeName()) == null
                    ? null
                    : jsonObject.get(JSONAttributes.PAYLOAD.getAttributeName()).getAsString();
            long expiredTime = jsonObject.get(JSONAttributes.EXPIRED_TIME.getAttributeName()).getAsLong();
            long topicRequestTime = jsonObject.get(JSONAttributes.TOPIC_REQUEST_TIME.getAttributeName()).getAsLong();
            int topicRequestOrigin = jsonObject.get(JSONAttributes.TOPIC_REQUEST_ORIGIN.getAttributeName()).getAsInt();

            // The nested filter uses a plain Gson, which maps its marketplace and locale sets by
            // field name.
            TargetFilter targetFilter = jsonObject.get(JSONAttributes.TARGET_FILTER.getAttributeName()) == null
                    ? null
                    : new Gson().fromJson(
                            jsonObject.get(JSONAttributes.TARGET_FILTER.getAttributeName()).getAsJsonObject(),
                                         TargetFilter.class
                    );
            // Entries without delivery state default to not notified and zero reports.
            boolean isNotified = jsonObject.get(JSONAttributes.IS_NOTIFIED.getAttributeName()) == null
                    ? false
                    : jsonObject.get(JSONAttributes.IS_NOTIFIED.getAttributeName()).getAsBoolean();
            int reportedTimes = jsonObject.get(JSONAttributes.REPORTED_TIMES.getAttributeName()) == null
                    ? 0
                    : jsonObject.get(JSONAttributes.REPORTED_TIMES.getAttributeName()).getAsInt();
            Long revisedTTL = jsonObject.get(JSONAttributes.REVISED_TTL.getAttributeName()) == null
                    ? null
                    : Long.valueOf(jsonObject.get(JSONAttributes.REVISED_TTL.getAttributeName()).getAsLong());
            Long clientSideExpiredTime = jsonObject.get(JSONAttributes.CLIENT_SIDE_EXPIRED_TIME.getAttributeName()) == null
                    ? null
                    : Long.valueOf(jsonObject.get(JSONAttributes.CLIENT_SIDE_EXPIRED_TIME.getAttributeName()).getAsLong());

            // The TopicRequest constructor checks run here; their IllegalArgumentException leaves
            // deserialize, and fromJSONObject turns it into null.
            return new MDCSTopicRequest(topicId, topicRequestId, payload, expiredTime, topicRequestTime, topicRequestOrigin, targetFilter, revisedTTL, isNotified, reportedTimes, clientSideExpiredTime);
        }
    }
}
