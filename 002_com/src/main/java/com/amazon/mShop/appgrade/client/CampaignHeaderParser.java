package com.amazon.mShop.appgrade.client;

import okhttp3.CacheControl;
import okhttp3.Headers;

/**
 * Reads how long the campaigns of a response may be cached from its Cache-Control header.
 */
public class CampaignHeaderParser {

    /**
     * @return the max-age in seconds, or 0 when the response gives none.
     */
    public int getMaxAge(final Headers headers) {
        return Math.max(0, CacheControl.parse(headers).maxAgeSeconds());
    }
}
