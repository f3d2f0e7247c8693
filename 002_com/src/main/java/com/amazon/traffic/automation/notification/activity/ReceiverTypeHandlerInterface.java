package com.amazon.traffic.automation.notification.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Handles a scheduled or geofence callback of one type.
 */
public interface ReceiverTypeHandlerInterface {
    void handle(Context context, Intent intent);
}
