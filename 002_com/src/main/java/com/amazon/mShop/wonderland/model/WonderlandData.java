package com.amazon.mShop.wonderland.model;

import com.amazon.weblab.mobile.IMobileWeblab;

/**
 * One card of a wonderland campaign, as the service sends it (read and written by Gson).
 */
public class WonderlandData {
    private String imageUrl;
    private String backgroundColor;
    private String a11yString;
    private String landingPageUrl;
    private String refmarker;
    private int cardOrder;
    private String clickStreamMetaData;
    private String weblab;
    private String weblabTreatment;

    /**
     * The registered weblab of the card; set on the device, never sent or cached.
     */
    private transient IMobileWeblab mobileWeblab;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getA11yString() {
        return a11yString;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getRefmarker() {
        return refmarker;
    }

    public int getCardOrder() {
        return cardOrder;
    }

    public String getClickStreamMetaData() {
        return clickStreamMetaData;
    }

    public String getWeblab() {
        return weblab;
    }

    public String getWeblabTreatment() {
        return weblabTreatment;
    }

    public IMobileWeblab getMobileWeblab() {
        return mobileWeblab;
    }

    public void setMobileWeblab(IMobileWeblab mobileWeblab) {
        this.mobileWeblab = mobileWeblab;
    }
}
