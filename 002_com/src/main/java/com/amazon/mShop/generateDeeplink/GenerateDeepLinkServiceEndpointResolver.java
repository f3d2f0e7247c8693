package com.amazon.mShop.generateDeeplink;

import android.net.Uri;

import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;

/** Class for retrieving service endpoints for the API being called, given the retailWebsiteUrl. */
public class GenerateDeepLinkServiceEndpointResolver {
    /**
     * Short-link hosts resolve from this table without the marketplace lookup. Keys are lowercase
     * because the host is lowercased before matching.
     */
    private static final Map<String, String> TINYURL_DOMAIN_TO_RETAILWEBSITE_DOMAIN_MAP =
            new ImmutableMap.Builder<String, String>()
                    .put("a.co", "amazon.com")
                    .put("amz.onl", "amazon.com")
                    .put("amzn.eu", "amazon.co.uk")
                    .put("amzn.in", "amazon.in")
                    .put("amzn.asia", "amazon.co.jp")
                    .put("z.cn", "dratero.cn")
                    .build();
    private final Uri uri;
    private final GenerateDeepLinkEnvironmentProvider environmentProvider;

    public GenerateDeepLinkServiceEndpointResolver(Uri uri, GenerateDeepLinkEnvironmentProvider environmentProvider) {
        this.uri = uri;
        this.environmentProvider = environmentProvider;
    }

    /**
     * @return true if the host is one of the short-link hosts above, matched without case
     */
    public static boolean isTinyUrlHost(final String host) {
        return TINYURL_DOMAIN_TO_RETAILWEBSITE_DOMAIN_MAP.containsKey(host.toLowerCase(Locale.ROOT));
    }

    /**
     * Generate the API service endpoint.
     *
     * @return the API service endpoint.
     * @throws IllegalArgumentException if the endpoint could not be generated.
     */
    public String resolveEndpoint() throws IllegalArgumentException {
        return "https://msh." + getMshDomain() + "/deeplink/generate/v1";
    }

    private String getMshDomain() throws IllegalArgumentException {
        // Matching is on the exact host, so a subdomain of a short-link host falls through to the
        // marketplace lookup.
        String host = uri.getHost().toLowerCase(Locale.ROOT);
        if (TINYURL_DOMAIN_TO_RETAILWEBSITE_DOMAIN_MAP.containsKey(host)) {
            return TINYURL_DOMAIN_TO_RETAILWEBSITE_DOMAIN_MAP.get(host);
        }

        // Other hosts take their domain from the marketplace lookup, and a null domain ends in the
        // exception below.
        String domain = environmentProvider.getMarketplaceDomain(uri);
        if (domain != null) {
            return domain;
        }
        throw new IllegalArgumentException("Could not determine API domain from URL: " + uri.toString());
    }
}
