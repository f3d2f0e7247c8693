/*
 * Jackson maps a JSON response onto this read-only model: delivery label lines, a nested customer
 * intent, visibility and toaster flags, store context, page URL and an auto-GPS flow flag with an
 * hour count. Unknown keys are ignored, and missing keys leave the field defaults.
 */
package com.amazon.mShop.packard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GlowViewModel {
    private String deliveryLine1;
    private String deliveryLine2;
    private String deliveryShortLine;
    /**
     * Null when the JSON carries no customerIntent object.
     */
    private CustomerIntentModel customerIntent;
    private boolean blacklistedPage;
    private boolean glowShouldBeVisible;
    private boolean toasterEligible;
    private String storeContext;
    /**
     * Pins the JSON key for this field to exactly "pageURL".
     */
    @JsonProperty("pageURL")
    private String pageURL;
    private boolean launchAutoGPSFlow;
    /**
     * Stays 0 when the key is absent, just as the boolean flags stay false.
     */
    private int launchAutoGPSFlowTimeExpirationByHour;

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

    public boolean getGlowShouldBeVisible() {
        return glowShouldBeVisible;
    }

    public boolean isToasterEligible() {
        return toasterEligible;
    }

    public String getStoreContext() {
        return storeContext;
    }

    public String getPageURL() {
        return pageURL;
    }

    public boolean isLaunchAutoGPSFlow() {
        return launchAutoGPSFlow;
    }

    public int getLaunchAutoGPSFlowTimeExpirationByHour() {
        return launchAutoGPSFlowTimeExpirationByHour;
    }
}
