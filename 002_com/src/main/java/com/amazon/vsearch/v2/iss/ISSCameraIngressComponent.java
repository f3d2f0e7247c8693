/*
 * Holds one camera entry for the search-bar list: a drawable resource, a display title, a mode
 * key, and two strings that the adapter uses as accessibility descriptions. The list view builds
 * these, and the adapter reads them when binding tiles and handling taps. Only the title, drawable
 * and key have setters; the two description strings are fixed at construction.
 */
package com.amazon.vsearch.v2.iss;

public class ISSCameraIngressComponent {

    /**
     * Android drawable resource id, later passed to ImageView.setImageResource.
     */
    private int issIngressDrawable;
    private String issIngressTitle;
    /**
     * Compared against "stylesnap" and "product_search" on tap to pick the metric, and sent as the
     * "modes" deep-link parameter.
     */
    private String issIngressDeeplinkKey;

    private String issIngressButtonId;
    private String issIngressIconId;
    /**
     Constructor for ISSCameraIngressComponent

     @param issIngressDrawable
     @param issIngressTitle
     @param issIngressDeeplinkKey
     @param issIngressButtonId
     @param issIngressIconId
     */
    public ISSCameraIngressComponent(int issIngressDrawable, String issIngressTitle, String issIngressDeeplinkKey, String issIngressButtonId, String issIngressIconId) {
        this.issIngressDrawable = issIngressDrawable;
        this.issIngressTitle = issIngressTitle;
        this.issIngressDeeplinkKey = issIngressDeeplinkKey;
        this.issIngressButtonId = issIngressButtonId;
        this.issIngressIconId = issIngressIconId;
    }

    public String getIssIngressTitle() {
        return issIngressTitle;
    }

    public void setIssIngressTitle(String issIngressTitle) {
        this.issIngressTitle = issIngressTitle;
    }


    public int getIssIngressDrawable() {
        return issIngressDrawable;
    }

    public void setIssIngressDrawable(int issIngressDrawable) {
        this.issIngressDrawable = issIngressDrawable;
    }

    public String getIssIngressDeeplinkKey() {
        return issIngressDeeplinkKey;
    }

    public void setIssIngressDeeplinkKey(String issIngressDeeplinkKey) {
        this.issIngressDeeplinkKey = issIngressDeeplinkKey;
    }

    public String getIssIngressButtonId() {
        return issIngressButtonId;
    }

    public String getIssIngressIconId() {
        return issIngressIconId;
    }
}
