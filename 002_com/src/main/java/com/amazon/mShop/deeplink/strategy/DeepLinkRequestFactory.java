/*
 * Builds a GenerateDeepLink call for a deep link. create reads the localization service and checks
 * whether the app has a non-empty preload associate tag. It then returns a GenerateDeepLink
 * subclass that times its generate call. When that subclass builds its request, it sets a client
 * token that depends on the preload flag, plus a fixed campaign id.
 */
package com.amazon.mShop.deeplink.strategy;

import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.deeplink.DeepLink;
import com.amazon.mShop.deeplinkMetricUtils.Stopwatch;
import com.amazon.mShop.generateDeeplink.GenerateDeepLink;
import com.amazon.mShop.generateDeeplink.GenerateDeepLinkEnvironmentProvider;
import com.amazon.mShop.generateDeeplink.model.ClientInfo;
import com.amazon.mShop.generateDeeplink.model.GenerateDeepLinkRequest;
import com.amazon.mShop.generateDeeplink.model.GenerateDeepLinkResponse;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.io.IOException;

/**
 * Creates deep link requests
 */
public class DeepLinkRequestFactory {

    /**
     * Handed unchanged to every GenerateDeepLink this factory creates.
     */
    private final ConnectivityManager connectivityManager;

    public DeepLinkRequestFactory(final ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public GenerateDeepLink create(final DeepLink deepLink) {
        final Localization localization = ShopKitProvider.getService(Localization.class);
        // TextUtils.isEmpty treats null and an empty string alike, so isPreload is true only when
        // a preload associate tag is set and non-empty.
        final Boolean isPreload = !TextUtils.isEmpty(
                ShopKitProvider
                        .getService(ApplicationInformation.class)
                        .getPreloadAssociateTag());

        final GenerateDeepLinkEnvironmentProvider provider = new GenerateDeepLinkEnvironmentProvider(localization);
        return new GenerateAppLinksDeepLink(deepLink.getUri(), isPreload, provider, connectivityManager);
    }

    private static final class GenerateAppLinksDeepLink extends GenerateDeepLink {

        /**
         * Fixed at creation from the factory's preload check.
         */
        private final Boolean isPreload;
        private long callLatency;
        private final Uri uri;

        private GenerateAppLinksDeepLink(
                final Uri uri,
                final Boolean isPreload,
                final GenerateDeepLinkEnvironmentProvider provider,
                final ConnectivityManager connectivityManager) {
            super(uri, provider, connectivityManager);
            this.isPreload = isPreload;
            this.uri = uri;
        }

        @Override
        public GenerateDeepLinkResponse generate() throws IOException, IllegalArgumentException, IllegalStateException {
            // Measures the time taken by the base generate call; if super.generate throws, the
            // assignment is skipped and callLatency keeps its previous value.
            final Stopwatch stopwatch = new Stopwatch();
            GenerateDeepLinkResponse response = super.generate();
            this.callLatency = stopwatch.elapsedMillis();
            return response;
        }

        @Override
        protected GenerateDeepLinkRequest generateDeepLinkRequest() {
            GenerateDeepLinkRequest request = generateDefaultDeepLinkRequest();
            ClientInfo clientInfo = request.getClientInfo();
            // The client token differs for preload installs; the campaign id is set to the same
            // constant in both cases.
            if (isPreload) {
                clientInfo.setClientToken("AndroidPreloadAppLinkHandler");
            } else {
                clientInfo.setClientToken("AndroidAppLinkHandler");
            }
            clientInfo.setCampaignId("TorriFenAppLinkHandler");
            return request;
        }

    }
}
