/*
 * Holds the fixed body of a get-toaster request. The constructor keeps the strings as given and
 * turns the requested locale into a BCP 47 language tag, so every field written to JSON is a
 * string.
 */
package com.amazon.mShop.packard.model;

import java.util.Locale;

/**
 * Asks the Condo service for the toaster of a page.
 */
public class GlowToasterRequestModel {
    private final String pageType;
    private final String storeContext;
    private final String outputFormat;
    private final String deviceType;
    private final String osType;
    private final String aisTransitionState;
    private final String aisRequestedLoP;

    public GlowToasterRequestModel(String pageType, String storeContext, String outputFormat, String deviceType,
            String osType, String aisTransitionState, Locale aisRequestedLoP) {
        this.pageType = pageType;
        this.storeContext = storeContext;
        this.outputFormat = outputFormat;
        this.deviceType = deviceType;
        this.osType = osType;
        this.aisTransitionState = aisTransitionState;
        // A null locale stays null and does not throw. Any other locale becomes its tag, so
        // Locale.CANADA_FRENCH gives "fr-CA". The constructor takes a Locale, but the getter
        // returns this String.
        this.aisRequestedLoP = aisRequestedLoP == null ? null : aisRequestedLoP.toLanguageTag();
    }

    public String getPageType() {
        return pageType;
    }

    public String getStoreContext() {
        return storeContext;
    }

    public String getOutputFormat() {
        return outputFormat;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getOsType() {
        return osType;
    }

    public String getAisTransitionState() {
        return aisTransitionState;
    }

    public String getAisRequestedLoP() {
        return aisRequestedLoP;
    }
}
