/*
 * Opens the home screen in a new task and passes the link's query parameters. When the link came
 * from a notification, it first records a ref marker.
 */
package com.amazon.mShop.publicurl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.util.ActivityUtils;

public class HomeURLProcessor extends PublicURLProcessor {

    public HomeURLProcessor(Uri uri)
    {
        super(uri);
    }

    @Override
    protected void doProcess(Context context, Uri origin)
    {
        if ( ClickStreamTag.ORIGIN_NOTIFICATION.getTag().equals(getOrigin())) {
            RefMarkerMetricsRecorder.getInstance().logRefMarker("pn_gateway_t");
        }
        ActivityUtils.startHomeActivity(context, getParams(), Intent.FLAG_ACTIVITY_NEW_TASK, false);
    }

}
