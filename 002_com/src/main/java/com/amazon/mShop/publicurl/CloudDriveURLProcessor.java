/*
 * Handles a Cloud Drive public URL by opening the photo backup activity, logging a ref marker
 * first only when the link came from a notification.
 */
package com.amazon.mShop.publicurl;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.util.ActivityUtils;

public class CloudDriveURLProcessor extends PublicURLProcessor {
    public CloudDriveURLProcessor(Uri uri) {
        super(uri);
    }

    @Override
    protected void doProcess(Context context) {
        // Calling equals on the constant tag means a null origin skips the marker without
        // throwing.
        if (ClickStreamTag.ORIGIN_NOTIFICATION.getTag().equals(getOrigin())) {
            RefMarkerMetricsRecorder.getInstance().logRefMarker("pn_clouddrive_t");
        }
        ActivityUtils.startBackupYourPhotosActivity(context);
    }

    @Override
    public String getMetricIdentity() {
        return "CloudDriveBackup";
    }
}
