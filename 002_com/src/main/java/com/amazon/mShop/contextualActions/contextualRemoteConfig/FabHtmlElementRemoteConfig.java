/*
 * Models the remote config JSON that names the page elements the FABs look for, with Gson
 * SerializedName keys tying each JSON entry to a field. The constructor gives every field a
 * default, so a config built by it is complete before any remote data is applied. Identifiers
 * given alone are matched by id, and the others by their named attribute. toString prints only the
 * buy-now, add-to-cart, buy box and sponsored widget fields.
 */
package com.amazon.mShop.contextualActions.contextualRemoteConfig;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class FabHtmlElementRemoteConfig {
    @SerializedName("android_buynow_button")
    public HtmlElement buyNowButton;

    @SerializedName("android_add_to_cart")
    public HtmlElement addToCartButton;

    @SerializedName("android_buybox_widget")
    public HtmlElement buyBoxWidget;

    @SerializedName("android_sponsored_widgets")
    public HtmlElement[] sponsoredWidgets;

    @SerializedName("android_frequently_bought_together")
    public HtmlElement frequentlyBroughtTogetherWidget;

    @SerializedName("android_customer_review")
    public HtmlElement customerReview;

    @SerializedName("android_sponsored_widgets_class_name")
    public HtmlElement sponsoredWidgetsClassName;

    /*
    * Built-in default values, kept for any field the remote config omits
    * */
    FabHtmlElementRemoteConfig() {
        // Four sponsored widget slots, each matched by its cel_widget_id attribute rather than by
        // element id.
        sponsoredWidgets = new HtmlElement[]{
                new HtmlElement("cel_widget_id", "sp_phoneapp_detail2"),
                new HtmlElement("cel_widget_id", "sp_phoneapp_detail_thematic-highly_rate"),
                new HtmlElement("cel_widget_id", "sp_phoneapp_detail"),
                new HtmlElement("cel_widget_id", "sp_phoneapp_detail_thematic"),
        };
        buyNowButton = new HtmlElement("buy-now-button");
        addToCartButton = new HtmlElement("add-to-cart-button");
        buyBoxWidget = new HtmlElement("buybox");
        frequentlyBroughtTogetherWidget = new HtmlElement("cel_widget_id", "p13n-mobile-sims-fbt_DPSims_0");
        customerReview = new HtmlElement("aw-udpv3-customer-reviews_feature_div");
        // The one-argument constructor gives this element attribute "id", so queryIdentifier
        // returns ".sponsored-products-detail-mobile" unchanged, dot included.
        sponsoredWidgetsClassName = new HtmlElement(".sponsored-products-detail-mobile");
    }

    @Override
    public String toString() {
        return "FabHtmlElementRemoteConfig{" +
                "buyNowButton=" + buyNowButton +
                ", addToCartButton=" + addToCartButton +
                ", buyBoxWidget=" + buyBoxWidget +
                ", sponsoredWidgets=" + Arrays.toString(sponsoredWidgets) +
                '}';
    }
}
