/*
 * Opens the wish list screen for wishlist links, logging a ref marker when the link came from a
 * notification. It passes the public-URL origin tag, the parameters collected by the base class
 * and launch flags that depend on the Android version.
 */
package com.amazon.mShop.publicurl;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.util.ActivityUtils;

/**
 * This processor is for wishlist public URL cases
 */
public class WishlistURLProcessor extends PublicURLProcessor {

    /**
     * @param uri the Uri of public URL
     */
    public WishlistURLProcessor(Uri uri) {
        super(uri);
    }

    @Override
    protected void doProcess(Context context) {
        // Only notification-origin links log the marker; the wish list still opens for every
        // origin.
        if (ClickStreamTag.ORIGIN_NOTIFICATION.getTag().equals(getOrigin())) {
            RefMarkerMetricsRecorder.getInstance().logRefMarker(
                    "pn_wishlist_t");
        }

        // 524288 is Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
        int intentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? -1 : 524288;

        // On Lollipop or newer -1 is passed as the flags value and older versions get the
        // clear-when-task-reset flag; the origin passed on is always the public-URL tag, not the
        // incoming origin.
        ActivityUtils.startWishListActivity(context, ClickStreamTag.ORIGIN_PUBLIC_URL.getTag(), getParams(), intentFlags);
    }

    @Override
    public String getMetricIdentity() {
        // Short identity under which this handler's metrics are reported.
        return "WL";
    }
}
