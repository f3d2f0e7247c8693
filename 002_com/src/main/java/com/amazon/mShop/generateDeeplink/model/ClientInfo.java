/*
 * Holds the client token and campaign id sent with a deep-link request; each setter's parameter
 * names its JSON field through @JsonProperty.
 */
package com.amazon.mShop.generateDeeplink.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ClientInfo {
    private String clientToken;
    private String campaignId;

    public void setClientToken(@JsonProperty("clientToken") String clientToken) {
        this.clientToken = clientToken;
    }

    public void setCampaignId(@JsonProperty("campaignId") String campaignId) {
        this.campaignId = campaignId;
    }
}
