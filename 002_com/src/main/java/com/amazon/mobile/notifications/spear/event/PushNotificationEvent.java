package com.amazon.mobile.notifications.spear.event;

import java.util.Date;
import java.util.UUID;

/**
 * Something that happened to a push notification on this device, as the reporting service is told
 * of it: the notification, a fresh event id, when it happened, and the campaign, topic and
 * destination protocol that the notification carried (each null when it carried none).
 */
public abstract class PushNotificationEvent {
    private final String mNotificationId;
    private final UUID mEventId;
    private final Date mTimestamp;
    private final Long mCampaignId;
    private final String mPushTopic;
    private final String mDestinationProtocol;

    protected PushNotificationEvent(String notificationId, UUID eventId, Date timestamp, Long campaignId,
                                    String pushTopic, String destinationProtocol) {
        mNotificationId = notificationId;
        mEventId = eventId;
        mTimestamp = timestamp;
        mCampaignId = campaignId;
        mPushTopic = pushTopic;
        mDestinationProtocol = destinationProtocol;
    }

    public String getNotificationId() {
        return mNotificationId;
    }

    public UUID getEventId() {
        return mEventId;
    }

    public Date getTimestamp() {
        return mTimestamp;
    }

    public Long getCampaignId() {
        return mCampaignId;
    }

    public String getPushTopic() {
        return mPushTopic;
    }

    /**
     * @return a new, empty event of the service's own type for this kind of event
     */
    public abstract com.amazon.mobilepushfrontend.PushNotificationEvent newServiceEvent();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{notificationId=" + mNotificationId + ", eventId=" + mEventId
                + ", timestamp=" + mTimestamp + ", campaignId=" + mCampaignId + ", pushTopic=" + mPushTopic
                + ", destinationProtocol=" + mDestinationProtocol + "}";
    }
}
