package com.amazon.mShop.search.viewit.metrics;

/**
 * Refmarkers that are logged for detail page Log Entries.
 * When adding a new event, ensure that the name corresponds to the event stored in Missourianna
 */
public enum DetailPageRefMarker {
    /**
     * These are short codes without the "mshop_ap_am_" prefix used in RefMarker.
     */
    BARCODE_ASIN_DETAILS_PAGE("fl_bc_dph"),
    IMAGE_MATCH_ASIN_DETAILS_PAGE("fl_im_dph"),
    IMAGE_MATCH_ASIN_HIST("fl_image_match_hist"),
    BARCODE_ASIN_HIST("fl_barcode_match_hist"),
    ASK_AMAZON_DETAILS_PAGE("fl_aitl_dph"),
    ASK_AMAZON_DETAILS_PAGE_HIST("fl_aitl_dph_hist"),
    RECOMMENDATION("fl_pr_p");

    private final String refMarkerName;

    /**
     * The field is named as a refmarker but read through getMetricName, the same accessor the
     * other metric enums have.
     */
    DetailPageRefMarker(String metricName) {
        this.refMarkerName = metricName;
    }

    /**
     * Return the Missouri interpretable refmarker name.
     * @return refmarker name string
     */
    public String getMetricName() {
        return refMarkerName;
    }
}
