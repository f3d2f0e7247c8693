/*
 * Keeps the FAB page element selectors, starting from built-in defaults and replacing them
 * wholesale when a remote config fetch returns a response. A caller triggers
 * fetchRemoteConfigForFabs, which starts an AppRemoteConfigRequest with this object as its
 * handler. onRequestCompletion then swaps in the new config. The getters and
 * getAddToCartParameters read whichever config is current at call time, so before a response
 * arrives, or when a fetch yields none, they return the defaults.
 */
package com.amazon.mShop.contextualActions.contextualRemoteConfig;

import com.amazon.mShop.contextualActions.appRemoteConfig.AppRemoteConfigError;
import com.amazon.mShop.contextualActions.appRemoteConfig.AppRemoteConfigRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class FabHtmlElementIdRemoteConfigProvider implements
        AppRemoteConfigRequest.ResponseHandler<FabHtmlElementRemoteConfig> {
    private FabHtmlElementRemoteConfig fabHtmlElementRemoteConfig = new FabHtmlElementRemoteConfig();

    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static FabHtmlElementIdRemoteConfigProvider INSTANCE;

    public static FabHtmlElementIdRemoteConfigProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FabHtmlElementIdRemoteConfigProvider();
        }
        return INSTANCE;
    }

    FabHtmlElementIdRemoteConfigProvider() {
    }

    public void fetchRemoteConfigForFabs() {
        AppRemoteConfigRequest<FabHtmlElementRemoteConfig> appRemoteConfigRequest = new AppRemoteConfigRequest<>(
                ContextualActionsRemoteConfigConstants.remoteConfigBaseUrl,
                ContextualActionsRemoteConfigConstants.remoteConfigHtmlElementIdsPath,
                ContextualActionsRemoteConfigConstants.remoteConfigHtmlElementIdsMetricSuffix,
                new FabHtmlElementRemoteConfig(),
                FabHtmlElementRemoteConfig.class
        );
        appRemoteConfigRequest.start(this);
    }

    @Override
    public void onRequestCompletion(FabHtmlElementRemoteConfig response, AppRemoteConfigError error) {
        // A null response keeps the current config, whether default or from an earlier fetch; the
        // error argument is not consulted here.
        if (response != null) {
            fabHtmlElementRemoteConfig = response;
        }
    }

    public HtmlElement getAddToCartButton() {
        return fabHtmlElementRemoteConfig.addToCartButton;
    }

    public HtmlElement[] getSponsoredWidgets() {
        return fabHtmlElementRemoteConfig.sponsoredWidgets;
    }

    public HtmlElement getSponsoredWidgetsClassName() {
        return fabHtmlElementRemoteConfig.sponsoredWidgetsClassName;
    }

    public HtmlElement getBuyboxWidget() {
        return fabHtmlElementRemoteConfig.buyBoxWidget;
    }

    /**
     * Maps each key to the element's queryIdentifier string, so id-based elements give the bare id
     * and others give an attribute selector. With the defaults, "add_to_cart" maps to
     * "add-to-cart-button" and "buy_box" maps to "buybox". Each call builds a new map from the
     * config current at that moment.
     */
    public Map<String, String> getAddToCartParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("add_to_cart", getAddToCartButton().queryIdentifier());
        parameters.put("buy_box", getBuyboxWidget().queryIdentifier());
        parameters.put("frequently_brought_together", fabHtmlElementRemoteConfig.frequentlyBroughtTogetherWidget.queryIdentifier());
        parameters.put("customer_review", fabHtmlElementRemoteConfig.customerReview.queryIdentifier());
        // Joins every sponsored widget selector with commas; the four defaults give four
        // [cel_widget_id="..."] selectors in one comma-separated string, and an empty array gives
        // an empty string.
        parameters.put("sponsored_widgets", String.join(",",
                Arrays.stream(getSponsoredWidgets()).map(HtmlElement::queryIdentifier).collect(Collectors.toList()))
        );
        parameters.put("sponsored_widgets_class_name", getSponsoredWidgetsClassName().queryIdentifier());


        return parameters;
    }
}
