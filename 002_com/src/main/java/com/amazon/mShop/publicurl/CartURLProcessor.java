/*
 * Opens the cart screen with the link's query parameters. When the link came from a notification,
 * it first records a ref marker.
 */
package com.amazon.mShop.publicurl;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.platform.navigation.api.state.NavigationOrigin;

public class CartURLProcessor extends PublicURLProcessor {

    public CartURLProcessor(Uri uri) {
        super(uri);
    }

    @Override
    protected void doProcess(Context context, Uri origin) {
        // The tag is the receiver of equals, so a null origin just skips the ref marker.
        if ( ClickStreamTag.ORIGIN_NOTIFICATION.getTag().equals(getOrigin())) {
            RefMarkerMetricsRecorder.getInstance().logRefMarker("pn_cart_t");
        }
        NavigationOrigin navigationOrigin;

        if ( null == origin ) {
            navigationOrigin = new NavigationOrigin(getClass());
        } else {
            navigationOrigin = new NavigationOrigin(origin);
        }

        // The cart starts from the parsed query parameters. The navigation origin built above is
        // not passed on.
        ActivityUtils.startCartActivity(context, getParams(), -1);
    }
}
