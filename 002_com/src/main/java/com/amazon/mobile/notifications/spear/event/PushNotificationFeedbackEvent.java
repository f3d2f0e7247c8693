/*
 * Marks customer feedback on a push notification; all data lives in the base event, and this type
 * only picks the push frontend's feedback event class.
 */
package com.amazon.mobile.notifications.spear.event;

import java.util.Date;
import java.util.UUID;

/**
 * The customer gave feedback on a push notification.
 */
public class PushNotificationFeedbackEvent extends PushNotificationEvent {
    public PushNotificationFeedbackEvent(String notificationId, UUID eventId, Date timestamp, Long campaignId,
                                         String pushTopic, String destinationProtocol) {
        super(notificationId, eventId, timestamp, campaignId, pushTopic, destinationProtocol);
    }

    @Override
    public com.amazon.mobilepushfrontend.PushNotificationEvent newServiceEvent() {
        // Returned empty; ReportEventRequest then copies in the notification id, event id and
        // timestamp.
        return new com.amazon.mobilepushfrontend.PushNotificationFeedbackEvent();
    }
}
