package com.amazon.mShop.routingRules.publicurl;

import static com.amazon.mShop.publicurl.PublicURLProcessException.PublicURLErrorCode.ERROR_CODE_FEATURE_NOT_AVAILABLE;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.publicurl.PublicURLProcessException;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Optional;

/**
 * Processes a Uri to open an SSNAP feature from the deep linking case.
 */
public class SsnapDeepLinkProcessor extends PublicURLProcessor {

    private final String mFeature;

    /**
     * Convert the Uri to HTTPS if it has the HTTP scheme.
     *
     * @param uri The Uri to be processed.
     * @return the Uri, converted to HTTPS if it had the HTTP scheme.
     */
    static Uri convertUri(Uri uri) {
        Uri processedUri;
        // do the conversion if uri is http
        if ("http".equals(uri.getScheme())) {
            processedUri = WebUtils.convertToHTTPSUri(uri);
        } else {
            // else return unchanged uri
            processedUri = uri;
        }
        return processedUri;
    }

    public SsnapDeepLinkProcessor(final Uri uri) {
        // The conversion runs before super, so the base class only ever receives the HTTPS form of
        // an http Uri.
        super(convertUri(uri));
        final SsnapService ssnapService = ShopKitProvider.getService(SsnapService.class);
        final String featureName = ssnapService.isAvailable()
                ? ssnapService.getLinkManager().getFeatureNameFromUri(mUri) : null;
        // If SSNAP is unavailable or no feature matches the Uri, "UnknownSsnapFeature" is used, so
        // getMetricIdentity never returns null.
        mFeature = Optional.fromNullable(featureName).or("UnknownSsnapFeature");
    }

    @Override
    protected void doProcess(final Context context, final Uri sourceUri) throws PublicURLProcessException {
        final SsnapService ssnapService = ShopKitProvider.getService(SsnapService.class);
        // Availability is checked again here because it can differ from construction time; when
        // unavailable, nothing launches and processing fails.
        if (ssnapService.isAvailable()) {
            ssnapService.getLaunchManager().launchFeatureByUri(context, mUri);
        } else {
            throw new PublicURLProcessException(ERROR_CODE_FEATURE_NOT_AVAILABLE);
        }
    }

    @Override
    public String getMetricIdentity() {
        return mFeature;
    }

}
