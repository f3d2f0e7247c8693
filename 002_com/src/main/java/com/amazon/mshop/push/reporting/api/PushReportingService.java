package com.amazon.mshop.push.reporting.api;

import android.content.Intent;

/**
 * Reports what happens to a push notification (received, clicked, dismissed, feedback given) to the
 * push service. The service registry maps it to {@code PushReportingServiceImpl}.
 */
public interface PushReportingService {
    String getSpearVersion();

    void reportClickedEvent(Intent intent);

    void reportDismissedEvent(Intent intent);

    void reportReceivedEvent(Intent intent);

    void reportFeedbackEvent(Intent intent);
}
