package com.amazon.mShop.search.viewit.metrics;

/**
 * Refmarkers that are logged for Log Entries.
 * When adding a new event, ensure that the name corresponds to the event stored in Missourianna
 */
public enum RefMarker {

    //client side
    PRODUCT_FOUND("mshop_ap_am_fl_match"),
    /**
     * The trailing underscore is part of the stored value, like the other values here that end in
     * "_"; keep it when editing.
     */
    IMAGE_MATCH_ASIN_LANDING("mshop_ap_am_fl_im_lnd_"),
    IMAGE_MATCH_ASIN_LANDING_HIST("mshop_ap_am_fl_im_lnd_hist_"),
    BARCODE_ASIN_LANDING("mshop_ap_am_fl_bc_lnd_"),
    BARCODE_ASIN_LANDING_HIST("mshop_ap_am_fl_bc_lnd_hist_"),

    //text search refmarkers
    TEXT_ASIN_LANDING("mshop_ap_am_fl_image_te_match_landing"),
    TEXT_ASIN_HIST("mshop_ap_am_fl_image_te_match_hist"),
    TEXT_ASIN_LANDING_HIST("mshop_ap_am_fl_image_te_match_landing_hist"),

    // supplemental catalog image search refmarker
    IMAGE_MATCH_SUPPLEMENTAL_CATALOG_NEW("mshop_ap_am_fl_im_supp_new_"),

    // supplemental catalog barcode search refmarker
    BARCODE_SUPPLEMENTAL_CATALOG_NEW("mshop_ap_am_fl_supp_new_"),

    // Fresh supplemental catalog barcode search refmarker
    BARCODE_FRESH_SUPPLEMENTAL_CATALOG_NEW("mshop_ap_am_fl_fresh_new_"),

    // Text brand refmarkers
    TEXT_BRAND_NEW("mshop_ap_am_fl_im_te_lo_new"),
    TEXT_BRAND_HISTORY("mshop_ap_am_fl_im_te_lo_hist"),

    // Logo brand refmarkers
    LOGO_BRAND_SEARCH_NEW("mshop_ap_am_fl_im_lo_new"),
    LOGO_BRAND_SEARCH_HISTORY("mshop_ap_am_fl_im_lo_hist"),

    // Text search keywords refmarkers
    TEXT_SEARCH_KEYWORDS_NEW("mshop_ap_am_fl_im_te_new"),
    TEXT_SEARCH_KEYWORDS_HISTORY("mshop_ap_am_fl_im_te_hist"),

    // Category search refmarkers
    CATEGORY_NEW("mshop_ap_am_fl_im_ca_new_p"),
    CATEGORY_HISTORY("mshop_ap_am_fl_im_ca_hist"),

    //Ask Amazon Metrics
    ASK_AMAZON_SENT("mshop_ap_am_fl_aitl_sent"),
    ASK_AMAZON_LANDING_PAGE("mshop_ap_am_fl_aitl_lnd"),
    ASK_AMAZON_TEXT_KEYWORDS("mshop_ap_am_fl_aitl_te"),
    ASK_AMAZON_LANDING_PAGE_HIST("mshop_ap_am_fl_aitl_lnd_hist"),
    ASK_AMAZON_TEXT_KEYWORDS_HIST("mshop_ap_am_fl_aitl_te_hist"),
    ASK_AMAZON_TUTORIAL_SHOWN("mshop_ap_am_fl_aitl_tutorialShown"),
    ASK_AMAZON_TUTORIAL_CANCEL("mshop_ap_am_fl_aitl_tutorialCancel"),

    // QRCode metrics
    QRCODE_REF_MARKER("mshop_ap_am_fl_qr"),

    // QRCode Private Auth Code metrics
    PRIVATE_AUTH_CODE_REF_MARKER("mshop_ap_am_fl_auth"),

    // Landing page tutorial
    LANDING_PAGE_TUTORIAL("mshop_ap_am_fl_lp_tutorial"),

    // Gift card landing page
    GC_IM_DETAIL_PAGE("mshop_ap_am_fl_gc_dp");

    private final String refMarkerName;

    /**
     * Set once per constant and never changed.
     */
    RefMarker(String metricName) {
        this.refMarkerName = metricName;
    }

    /**
     * Return the Missouri interpretable metric name.
     * @return the metric name string
     */
    public String getMetricName() {
        // Returns the constructor value unchanged, with trailing underscores included.
        return refMarkerName;
    }
}
