package com.amazon.mobile.notifications.spear;

import com.amazon.mobile.notifications.spear.event.PushNotificationEvent;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A notification event to report, with the install it happened on and the marketplace the
 * notification was sent for (null when the event carries none).
 */
public class ReportEventRequest {
    private final PushNotificationEvent mEvent;
    private final String mApplicationInstallId;
    private final String mMarketplaceId;

    public ReportEventRequest(PushNotificationEvent event, String applicationInstallId, String marketplaceId) {
        mEvent = event;
        mApplicationInstallId = applicationInstallId;
        mMarketplaceId = marketplaceId;
    }

    /**
     * @return the request in the push frontend's form; the time is sent in ISO 8601, in UTC
     */
    public com.amazon.mobilepushfrontend.ReportEventRequest toServiceRequest() {
        com.amazon.mobilepushfrontend.PushNotificationEvent serviceEvent = mEvent.newServiceEvent();
        serviceEvent.setNotificationId(mEvent.getNotificationId());
        serviceEvent.setEventId(mEvent.getEventId().toString());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        serviceEvent.setTimestamp(format.format(mEvent.getTimestamp()));

        com.amazon.mobilepushfrontend.ReportEventRequest request = new com.amazon.mobilepushfrontend.ReportEventRequest();
        request.setEvent(serviceEvent);
        request.setApplicationInstallId(mApplicationInstallId);
        request.setMarketplaceId(mMarketplaceId);
        return request;
    }
}
