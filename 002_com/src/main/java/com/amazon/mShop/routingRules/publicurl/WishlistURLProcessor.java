/*
 * Opens the wish list screen for a public URL through the shop-kit wish list service, first
 * logging a ref marker when the request came from a notification origin, and reports "WL" as its
 * metric identity.
 */
package com.amazon.mShop.routingRules.publicurl;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.mShop.wishlist.WebWishListService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;

public class WishlistURLProcessor extends PublicURLProcessor {
    public WishlistURLProcessor(final Uri sourceUri) {
        super(sourceUri);
    }

    @Override
    protected void doProcess(final Context context, final Uri sourceUri) {
        // Only a notification origin logs the ref marker; every other origin goes straight to the
        // launch.
        if(ClickStreamTag.ORIGIN_NOTIFICATION.getTag().equals(getOrigin())) {
            RefMarkerMetricsRecorder.getInstance().logRefMarker("pn_wishlist_t");
        }
        final WebWishListService wishlistService = ShopKitProvider.getService(WebWishListService.class);
        final NavigationOrigin navigationOrigin;
        // A null source Uri falls back to an origin built from this class, so a navigation origin
        // is always passed.
        if (sourceUri == null) {
            navigationOrigin = new NavigationOrigin(getClass());
        } else {
            navigationOrigin = new NavigationOrigin(sourceUri);
        }
        // The launch always uses the public-URL click stream tag, whatever the actual origin, and
        // forwards the params from getParams().
        wishlistService.startWishListActivity(context, ClickStreamTag.ORIGIN_PUBLIC_URL.getTag(), getParams(), -1, navigationOrigin);
    }

    @Override
    public String getMetricIdentity() {
        return "WL";
    }
}
