package com.amazon.mShop.util;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.platform.navigation.api.state.NavigationOrigin;

/**
 * Opens a product's details page, the web page of its ASIN, in the app's web screen.
 */
public final class DetailsPageLauncher {

    private DetailsPageLauncher() {
    }

    /**
     * @param refMarker ref marker to add to the address as "ref", or null for none
     * @return the address of the details page of the controller's product
     */
    public static String getDetailsUrl(final Context context, final ProductController productController,
            final String refMarker) {
        final String url = context.getString(HtmlUrlUtil.getDetailUrlId()) + productController.getAsin();
        return Util.isEmpty(refMarker) ? url
                : Uri.parse(url).buildUpon().appendQueryParameter("ref", refMarker).build().toString();
    }

    public static void launch(final Context context, final String url, final ClickStreamTag clickStreamTag,
            final int position) {
        launch(context, url, clickStreamTag, position, null);
    }

    /**
     * Opens the page; a click-stream tag becomes its ref marker, behind the app's prefix, with the
     * product's position in its list when there is one (0 and up).
     */
    public static void launch(final Context context, final String url, final ClickStreamTag clickStreamTag,
            final int position, final NavigationOrigin navigationOrigin) {
        String refMarker = null;
        if (clickStreamTag != null) {
            refMarker = ClickStreamTag.createFullClickstreamTag(clickStreamTag.getTag())
                    + (position >= 0 ? "_" + position : "");
        }
        WebUtils.openWebview(context, url, refMarker);
    }
}
