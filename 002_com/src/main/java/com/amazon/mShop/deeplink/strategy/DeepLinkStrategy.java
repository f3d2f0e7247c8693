package com.amazon.mShop.deeplink.strategy;

import android.net.Uri;

import com.amazon.mShop.deeplink.DeepLinkResult;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Decides whether a deep link is shown in the app or bounced back to the browser.
 */
public interface DeepLinkStrategy {

    /**
     * @param originalUri the URI as the app received it
     * @param processedUri the URI after preprocessing
     * @param referrer where the deep link came from
     */
    ListenableFuture<DeepLinkResult> handle(Uri originalUri, Uri processedUri, Uri referrer);
}
