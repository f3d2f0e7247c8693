package com.amazon.mobile.notifications.spear;

import com.amazon.mobile.notifications.spear.event.PushNotificationClickedEvent;
import com.amazon.mobile.notifications.spear.event.PushNotificationDismissedEvent;
import com.amazon.mobile.notifications.spear.event.PushNotificationFeedbackEvent;
import com.amazon.mobile.notifications.spear.event.PushNotificationReceivedEvent;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Names that the notification event reporting shares with the push frontend and the notifications.
 */
public final class Constants {
    /** The version of this reporting that the device registration tells the push frontend. */
    public static final String SPEAR_VERSION = "1.0";

    /** The identifier by which a reporting policy lists each event type. */
    public static final Map<Class, String> PUSH_NOTIFICATION_EVENT_IDENTIFIER_MAP = ImmutableMap.<Class, String>of(
            PushNotificationReceivedEvent.class, "RECEIVED",
            PushNotificationClickedEvent.class, "CLICKED",
            PushNotificationDismissedEvent.class, "DISMISSED",
            PushNotificationFeedbackEvent.class, "FEEDBACK");

    /** The notification intent's extra that holds the marketplace of each event type. */
    public static final Map<Class, String> PUSH_NOTIFICATION_EVENT_INTENT_MARKETPLACE_KEY_MAP = ImmutableMap.<Class, String>of(
            PushNotificationReceivedEvent.class, "marketplace",
            PushNotificationClickedEvent.class, "marketplace",
            PushNotificationDismissedEvent.class, "marketplace",
            PushNotificationFeedbackEvent.class, "marketplace");

    private Constants() {
    }
}
