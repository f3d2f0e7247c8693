/*
 * Marks a push notification click; all data lives in the base event, and this type only picks the
 * push frontend's click event class.
 */
package com.amazon.mobile.notifications.spear.event;

import java.util.Date;
import java.util.UUID;

/**
 * A push notification was clicked.
 */
public class PushNotificationClickedEvent extends PushNotificationEvent {
    public PushNotificationClickedEvent(String notificationId, UUID eventId, Date timestamp, Long campaignId,
                                        String pushTopic, String destinationProtocol) {
        super(notificationId, eventId, timestamp, campaignId, pushTopic, destinationProtocol);
    }

    @Override
    public com.amazon.mobilepushfrontend.PushNotificationEvent newServiceEvent() {
        // Returned empty; ReportEventRequest then copies in the notification id, event id and
        // timestamp.
        return new com.amazon.mobilepushfrontend.PushNotificationClickedEvent();
    }
}
