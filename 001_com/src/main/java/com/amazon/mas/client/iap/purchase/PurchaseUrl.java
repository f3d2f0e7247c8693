/*
 * Holds the parts of the IAP detail page address for one item. create reads the origin and an
 * optional view id from DeveloperPreferences, passing AppstoreOrigin.create() and null as the
 * defaults, and toString joins the parts into the final URL.
 */
package com.amazon.mas.client.iap.purchase;

import android.content.Context;
import android.net.Uri;

import com.amazon.mas.client.iap.util.DeveloperPreferences;
import com.amazon.mas.client.iap.web.AppstoreOrigin;

class PurchaseUrl {
    private final String origin;
    private final String asin;
    private final String version;
    private final String sku;
    private final String viewId;

    private PurchaseUrl(String origin, String asin, String version, String sku, String viewId) {
        this.origin = origin;
        this.asin = asin;
        this.version = version;
        this.sku = sku;
        this.viewId = viewId;
    }

    String getOrigin() {
        return origin;
    }

    @Override
    public String toString() {
        String uriString = origin + "/gp/masclient/iap/dp";

        Uri.Builder uriBuilder = Uri.parse(uriString).buildUpon();

        // For origin O, asin A, version 1, sku S and no view id, the result is
        // O/gp/masclient/iap/dp?asin=A&version=1&sku=S, with each value percent-encoded by
        // Uri.Builder.
        uriBuilder.appendQueryParameter("asin", asin);
        uriBuilder.appendQueryParameter("version", version);
        uriBuilder.appendQueryParameter("sku", sku);

        // viewID is added only when a view id was found in the preferences.
        if(viewId != null) {
            uriBuilder.appendQueryParameter("viewID", viewId);
        }

        return uriBuilder.build().toString();
    }

    static PurchaseUrl create(final Context context,
                              final String asin,
                              final String version,
                              final String sku) {
        final String origin = DeveloperPreferences.getUrlOrigin(context, AppstoreOrigin.create());
        final String viewId = DeveloperPreferences.getUrlViewId(context, null);
        return new PurchaseUrl(origin, asin, version, sku, viewId);
    }
}
