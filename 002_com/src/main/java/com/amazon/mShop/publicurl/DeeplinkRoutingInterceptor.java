package com.amazon.mShop.publicurl;

import android.net.Uri;
import android.text.TextUtils;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

/**
 * Runs around a deep link rule: before it, checks that the link belongs to the current
 * marketplace; after it, records the link's ref marker.
 */
public class DeeplinkRoutingInterceptor {

    /** The query parameter whose value "ais" marks an international shopping link. */
    static final String COUNTRY_CODE_PARAMETER = "countryCode";

    private final Uri mUri;

    public DeeplinkRoutingInterceptor(final Uri uri) {
        mUri = uri;
    }

    /**
     * @throws MarketplaceOrLocaleMismatchException when the link belongs to another marketplace,
     * which the app switches to before opening the link again; a link of no known marketplace
     * throws the localization service's MarketplaceNotFoundException
     */
    public void preProcess() {
        final Localization localization = ShopKitProvider.getService(Localization.class);
        final Marketplace target = localization.getMarketplaceForUri(mUri);
        if (!target.getObfuscatedId().equals(localization.getCurrentMarketplace().getObfuscatedId())) {
            throw new MarketplaceOrLocaleMismatchException(target.getObfuscatedId(), null,
                    "ais".equals(mUri.getQueryParameter(COUNTRY_CODE_PARAMETER)));
        }
    }

    /**
     * Called once the rule has handled the link; the marketplace check leaves nothing to undo.
     */
    public void postProcess() {
    }

    /**
     * Records the ref marker the link was opened with: the one in its URL, else the request's.
     */
    public void recordRefMarkerMetrics(final String inputRefMarker, final String inputRawRefMarker) {
        final String refMarker = !TextUtils.isEmpty(inputRawRefMarker) ? inputRawRefMarker : inputRefMarker;
        if (!TextUtils.isEmpty(refMarker)) {
            RefMarkerMetricsRecorder.getInstance().logRefMarker(refMarker);
        }
    }
}
