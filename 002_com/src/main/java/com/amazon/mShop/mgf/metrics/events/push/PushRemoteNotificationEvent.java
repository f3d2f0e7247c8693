/*
 * Describes the push remote notification metric. Callers chain the setters to store notification
 * details under the custom key constants. MinervaMGFMetricApi.record then reads the group ID,
 * schema ID and predefined keys to build the Minerva event. Each setter returns this, so calls can
 * follow MinervaMGFMetricApi.create in one chain.
 */
package com.amazon.mShop.mgf.metrics.events.push;

import androidx.annotation.Keep;

import com.amazon.mShop.mgf.metrics.events.MinervaMGFMetricEventBase;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * Stops build-time shrinking from removing the class, because MinervaMGFMetricApi.create builds
 * instances by reflection through the implicit public no-argument constructor.
 */
@Keep
public final class PushRemoteNotificationEvent extends MinervaMGFMetricEventBase {
    /**
     * These strings are the field names written to the event, so changing one changes the key its
     * value is stored under.
     */
    public static final String CUSTOM_KEY_NOTIFICATION_TYPE = "NotificationType";
    public static final String CUSTOM_KEY_NOTIFICATION_ACTION = "NotificationAction";
    public static final String CUSTOM_KEY_NOTIFICATION_ID = "NotificationID";
    public static final String CUSTOM_KEY_CAMPAIGN_ID = "CampaignID";
    public static final String CUSTOM_KEY_PUSH_TOPIC_KEY = "PushTopicKey";
    public static final String CUSTOM_KEY_NOTIFICATION_MARKETPLACE = "NotificationMarketplace";

    @Override
    public List<MinervaWrapperPredefinedKeys> getPredefinedKeys() {
        // Double-brace initialization builds a new anonymous ArrayList subclass on every call,
        // holding only MODEL.
        return new ArrayList<MinervaWrapperPredefinedKeys>() {{
            add(MinervaWrapperPredefinedKeys.MODEL);
        }};
    }

    public PushRemoteNotificationEvent setNotificationType(final String notificationType) {
        write(CUSTOM_KEY_NOTIFICATION_TYPE, notificationType);
        return this;
    }

    public PushRemoteNotificationEvent setNotificationAction(final String notificationAction) {
        write(CUSTOM_KEY_NOTIFICATION_ACTION, notificationAction);
        return this;
    }

    public PushRemoteNotificationEvent setNotificationId(final String notificationId) {
        write(CUSTOM_KEY_NOTIFICATION_ID, notificationId);
        return this;
    }

    /**
     * The campaign value comes from the criteriaId argument but is stored under CampaignID.
     */
    public PushRemoteNotificationEvent setNotificationCampaign(final String criteriaId) {
        write(CUSTOM_KEY_CAMPAIGN_ID, criteriaId);
        return this;
    }

    public PushRemoteNotificationEvent setPushTopicKey(final String key) {
        write(CUSTOM_KEY_PUSH_TOPIC_KEY, key);
        return this;
    }

    public PushRemoteNotificationEvent setNotificationMarketplace(final String marketplace) {
        write(CUSTOM_KEY_NOTIFICATION_MARKETPLACE, marketplace);
        return this;
    }

    @Override
    public String getGroupId() {
        return "wmahbjew";
    }

    @Override
    public String getSchemaId() {
        return "d0qu/2/02330400";
    }
}
