package com.amazon.mShop.publicurl;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.HtmlUrlUtil;
import com.amazon.mShop.web.MShopWebMigrationActivity;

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
        final Uri.Builder url = Uri.parse(context.getString(HtmlUrlUtil.getYourOrdersUrlId())).buildUpon();
        if (getRefmarker() != null) {
            url.appendQueryParameter("ref", getRefmarker());
        }
        context.startActivity(ActivityUtils.getStartWebActivityIntent(context, MShopWebMigrationActivity.class, url.build().toString(), 524288));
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
