/*
 * Holds the marketplace id and session id sent with a deep-link request; each setter's parameter
 * names its JSON field through @JsonProperty.
 */
package com.amazon.mShop.generateDeeplink.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CustomerInfo {
    private String marketplaceId;
    private String sessionId;

    public void setMarketplaceId(@JsonProperty("marketplaceId") String marketplaceId) {
        this.marketplaceId = marketplaceId;
    }

    public void setSessionId(@JsonProperty("sessionId") String sessionId) {
        this.sessionId = sessionId;
    }
}
