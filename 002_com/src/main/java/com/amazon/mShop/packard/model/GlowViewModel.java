package com.amazon.mShop.packard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson fills this from the location-label response and ignores unknown properties. There are no
 * setters, so fields change only during deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GlowViewModel {
    private String deliveryLine1;
    private String deliveryLine2;
    private String deliveryShortLine;
    private CustomerIntentModel customerIntent;
    /**
     * Stays false when the response omits the property.
     */
    private boolean blacklistedPage;

    public String getDeliveryLine1() {
        return deliveryLine1;
    }

    public String getDeliveryLine2() {
        return deliveryLine2;
    }

    public String getDeliveryShortLine() {
        return deliveryShortLine;
    }

    public CustomerIntentModel getCustomerIntent() {
        return customerIntent;
    }

    public boolean isBlacklistedPage() {
        return blacklistedPage;
    }
}
