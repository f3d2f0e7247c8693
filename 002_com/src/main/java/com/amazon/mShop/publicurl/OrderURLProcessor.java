package com.amazon.mShop.publicurl;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.util.ActivityUtils;

public class OrderURLProcessor extends PublicURLProcessor {

    private boolean isSpecificOrder = false;

    /**
     * Construct the OrderURLProcessor.
     *
     * @param uri URI called PublicRouter
     */
    public OrderURLProcessor(Uri uri) {
        super(uri);
    }

    /**
     * Opens the orders activity directly.
     *
     * @param context Context
     */
    @Override
    protected void doProcess(Context context) {
        // Both null arguments are passed whatever follows "orders" in the path; only the refmarker
        // varies.
        ActivityUtils.startYourOrdersActivity(context, null, null, getRefmarker(), 524288);
    }

    /**
     * Get the metric identity.
     *
     * @return metric identity
     */
    @Override
    public String getMetricIdentity() {
        // Reports "ORDERS" unless isSpecificOrder is true.
        return isSpecificOrder ? "ORDER" : "ORDERS";
    }

}
