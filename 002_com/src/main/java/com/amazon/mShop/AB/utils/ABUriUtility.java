package com.amazon.mShop.AB.utils;

import android.net.Uri;
import android.util.Log;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.mShop.business.metrics.enums.MinervaSchema;
import com.amazon.mShop.business.metrics.publisher.ABMMinervaMetricsPublisher;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Objects;

public class ABUriUtility {
    private static final String TAG = ABUriUtility.class.getSimpleName();

    public static Uri getBusinessUriConverted(Uri uri) {
        String authority = null;
        String abSpecificBusinessUrlDomain = null;
        Uri.Builder abURIBuilder = uri.buildUpon();

        try {
            String[] authorityList = uri.getAuthority().split(".amazon.");

            authority = generateAuthority(authorityList[authorityList.length - 1]);
            abSpecificBusinessUrlDomain = generateABSpecificDomain(authorityList[authorityList.length - 1]);
        } catch (Exception e) {
            DcmMetricsProvider dcmMetricsProvider = ShopKitProvider.getService(DcmMetricsProvider.class);
            DcmEvent dcmEvent = dcmMetricsProvider.createEvent(TAG);
            dcmEvent.addCount("UriConversionError");
            dcmEvent.record();
            ABMMinervaMetricsPublisher.logCounterMetricEvent(MinervaSchema.DEEPLINKING, "UriConversionError");
            Log.e(TAG, "Failed to convert business uri " + e.getMessage());
        }

        // Both values are assigned in the same try block, so after a failure both stay null and
        // the method returns null.
        if (!Objects.nonNull(authority) && !Objects.nonNull(abSpecificBusinessUrlDomain))
            return null;

        // Example: "/abredir/gp/f.html" becomes "/gp/r.html".
        String path = uri.getPath()
                .replace("/abredir", "")
                .replace("/gp/f.html", "/gp/r.html");
        abURIBuilder.authority(authority);
        abURIBuilder.path(path);

        if (Objects.nonNull(uri.getEncodedQuery())) {
            String query = uri.getEncodedQuery();
            abURIBuilder.encodedQuery(query.replace(abSpecificBusinessUrlDomain, authority));
        }

        return abURIBuilder.build();
    }

    private static String generateAuthority(String originalTld) {
        return "www.amazon."
                .concat(originalTld);
    }

    private static String generateABSpecificDomain(String originalTld) {
        return "business.amazon."
                .concat(originalTld)
                .concat("%2Fabredir");
    }
}
