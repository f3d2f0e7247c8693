/*
 * Holds the parameters for one ad slot (slot id, ASIN set, search keywords, browse node and banner
 * type), together with the AdView built for it and links to neighbouring ad models. The
 * constructor wraps the ASINs and keywords in unmodifiable views and keeps null inputs as null.
 * getAdSize reads the banner width and height from integer resources chosen by the ad type.
 * Callers set the previous and next links themselves, and nothing here keeps the two directions
 * consistent.
 */
package com.amazon.retailsearch.android.ads;

import android.content.Context;

import com.amazon.device.ads.AdSize;
import com.amazon.retailsearch.R;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A model of an advertisement.
 */
public class AdModel {
    private AdModel.AdType adType;
    private Set<String> asins;
    private int slotId;
    private List<String> searchKeywords;
    private String browseNode;
    /**
     * Neighbouring ads start as null, and setting one side does not update the other model's link
     * back.
     */
    private AdModel previousAdModel, nextAdModel;
    public enum AdType {
        AD_TYPE_BANNER_NORMAL,
        AD_TYPE_BANNER_LARGE
    }

    /**
     * Stays null from construction until a caller supplies a view through setAdView.
     */
    private AdView adView;

    /**
     * The constructor for the AdModel class.
     */
    public AdModel(final int slotId, final Set<String> asins, final AdModel.AdType adType, final List<String> searchKeywords, final String browseNode) {
        this.adView = null;
        this.slotId = slotId;
        this.previousAdModel = null;
        this.nextAdModel = null;
        this.adType = adType;
        this.browseNode = browseNode;
        // A null input stays null rather than becoming an empty set, so callers of getAsins must
        // handle null.
        if (asins==null) {
            this.asins = null;
        }
        else {
            // This is a read-only view: writes through getAsins throw
            // UnsupportedOperationException, but later changes to the caller's set still show
            // through.
            this.asins = Collections.unmodifiableSet(asins);
        }
        if (searchKeywords==null) {
            this.searchKeywords = null;
        }
        else {
            this.searchKeywords = Collections.unmodifiableList(searchKeywords);
        }
    }

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public int getSlotId() {
        return slotId;
    }

    public Set<String> getAsins() {
        return asins;
    }

    public AdSize getAdSize(final Context context) {
        int width, height;
        // A null adType makes this switch throw NullPointerException.
        switch (adType) {
            case AD_TYPE_BANNER_LARGE:
                width = context.getResources().getInteger(R.integer.config_rs_search_banner_ad_large_width);
                height = context.getResources().getInteger(R.integer.config_rs_search_banner_ad_large_height);
                break;
            case AD_TYPE_BANNER_NORMAL:
            // Any type other than the large banner falls back to the normal banner dimensions.
            default:
                width = context.getResources().getInteger(R.integer.config_rs_search_banner_ad_normal_width);
                height = context.getResources().getInteger(R.integer.config_rs_search_banner_ad_normal_height);
                break;
        }

        return new AdSize(width, height);
    }

    public List<String> getSearchKeywords() {
        return searchKeywords;
    }

    public String getBrowseNode() {
        return browseNode;
    }

    public void setPreviousAdModel(AdModel previousAdModel) {
        this.previousAdModel = previousAdModel;
    }

    public AdModel getPreviousAdModel() {
        return previousAdModel;
    }

    public void setNextAdModel(AdModel nextAdModel) {
        this.nextAdModel = nextAdModel;
    }

    public AdModel getNextAdModel() {
        return nextAdModel;
    }

}
