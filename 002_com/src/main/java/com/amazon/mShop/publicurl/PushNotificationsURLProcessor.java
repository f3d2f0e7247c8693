/*
 * Handles notification-settings links by optionally recording a ref marker and then opening the
 * notification settings screen.
 */
package com.amazon.mShop.publicurl;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.util.ActivityUtils;

/**
 * This processor is for push notification cases
 */
public class PushNotificationsURLProcessor extends PublicURLProcessor {

    /**
     * @param uri the Uri of public URL
     */
    public PushNotificationsURLProcessor(Uri uri) {
        super(uri);
    }

    @Override
    protected void doProcess(Context context) {
        // The ref marker is logged only when the base class reports a notification origin, so the
        // same link opened from elsewhere is not counted.
        if (ClickStreamTag.ORIGIN_NOTIFICATION.getTag().equals(getOrigin())) {
            RefMarkerMetricsRecorder.getInstance().logRefMarker(
                    "pn_notifications_t");
        }
        // Opens the settings screen for every origin, whether or not a marker was logged.
        ActivityUtils.startNotificationSettingActivity(context, null);
    }

    @Override
    public String getMetricIdentity() {
        return "PushNotifications";
    }
}
