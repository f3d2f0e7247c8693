package com.amazon.mShop.contextualActions.actionBar;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.amazon.mShop.contextualActions.AmazonAPIService;
import com.amazon.mShop.contextualActions.ProductDataCallback;
import com.amazon.mShop.contextualActions.ProductDataRequest;
import com.amazon.mShop.contextualActions.FabContainerViewGroup;
import com.amazon.mShop.contextualActions.utilities.weblab.ContextualActionsWeblabUtil;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.annotation.Nonnull;

/** Manager class for the price and Prime badge. */
public class PriceAndPrimeBadgeManager {
    /**
     * One eagerly created instance shared by all callers, so mCurrentAsin is shared across every
     * web view that uses it.
     */
    private static PriceAndPrimeBadgeManager DEFAULT_INSTANCE = new PriceAndPrimeBadgeManager();

    PriceAndPrimeBadgePresenter mPriceAndPrimeBadgePresenter;

    // Script to get asin from current webpage
    private String mScript =
            "(function getA() {\n"
                    + "    var r = /\\/(?:dp|gp\\/product|gp\\/aw\\/d|gp\\/mobile\\/udp)\\/([a-zA-Z0-9]{10})(?:\\/|\\?|#|$)/;\n"
                    + "    var m = window.location.href.match(r);\n"
                    + "  \n"
                    + "    if (m) {\n"
                    + "      return m[1];\n"
                    + "    }\n"
                    + "  if (typeof au !== 'undefined') {\n"
                    + "    return au;\n"
                    + "  }\n"
                    + "\n"
                    + "  // Fall back to getting it from ue_pti.\n"
                    + "  if (typeof window.ue_pti !== 'undefined') {\n"
                    + "    return window.ue_pti;\n"
                    + "  }\n"
                    + "})()";

    /**
     * Last ASIN passed to the display step. A repeated ASIN is skipped until a different one
     * arrives.
     */
    private String mCurrentAsin = "";

    public static PriceAndPrimeBadgeManager getInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Getter for PriceAndPrimeBadgePresenter
     *
     * @return mPriceAndPrimeBadgePresenter
     */
    public PriceAndPrimeBadgePresenter getPriceAndPrimeBadgePresenter() {
        return mPriceAndPrimeBadgePresenter;
    }

    /**
     * Entry method to display price and prime badge. It runs a JS to get an asin from the webpage
     * for the contextual action types.
     *
     * @param webView to get asin from
     * @param fabContainerViewGroup
     */
    public void displayPriceAndPrimeBadge(
            @Nonnull MShopWebView webView, FabContainerViewGroup fabContainerViewGroup) {
        // The callback gets the script result as JSON text, so a string ASIN arrives wrapped in
        // double quotes and an undefined result arrives as the text null.
        webView.evaluateJavascript(
                mScript,
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The callback runs after the script finishes, so the web view's URL is
                        // re-read here rather than captured before the call.
                        if (!TextUtils.isEmpty(value)
                                && webView != null
                                && !TextUtils.isEmpty(webView.getUrl())) {
                            // asin should not be empty, be in the url and not duplicated
                            String asin = value.replace("\"", "");
                            // The ASIN must appear in the URL the view shows now, which also
                            // applies to values taken from the au or ue_pti fallbacks. An ASIN
                            // equal to the last one is ignored.
                            if (webView.getUrl().contains(asin)
                                    && !mCurrentAsin.equals(asin)) {
                                // Recorded before the display call, so it stays recorded even if
                                // that call returns early because the action bar is disabled or
                                // the service is missing.
                                mCurrentAsin = asin;
                                displayPriceAndPrimeBadge(webView, fabContainerViewGroup, asin);
                            }
                        }
                    }
                });
    }

    /**
     * Displays Price and Prime Badge
     *
     * @param webView
     * @param asin
     */
    public void displayPriceAndPrimeBadge(
            @Nonnull final MShopWebView webView,
            final FabContainerViewGroup fabContainerViewGroup,
            final String asin) {
        Context context = webView.getContext();
        AmazonAPIService amazonAPIService =
                ShopKitProvider.getServiceOrNull(AmazonAPIService.class);
        // Returns before any locale lookup or request when the action bar is off or no
        // AmazonAPIService is registered.
        if (!ContextualActionsWeblabUtil.isActionBarEnabled() || amazonAPIService == null) {
            return;
        }

        // only computed after we check for null amazon api service
        boolean isRightSideCurrencyLabel = false;
        Localization locale = ShopKitProvider.getServiceOrNull(Localization.class);
        // Without a Localization service the flag stays false, which means the currency label goes
        // on the left.
        if (locale != null) {
            isRightSideCurrencyLabel = isRightSideCurrencyLabel(locale.getCurrentApplicationLocale());
        }

        final boolean finalIsRightSidedCurrency = isRightSideCurrencyLabel;

        ProductDataRequest request = new ProductDataRequest(context, asin);
        // The callback overrides nothing, so the response is handled only by ProductDataCallback's
        // own defaults.
        amazonAPIService.getProductV2Data(request, new ProductDataCallback() {});
    }

    /** Looks up the price and Prime badge presenter without adjusting the badge position. */
    public void adjustPriceAndPrimeBadgePositionOnBuyNowVisibility(boolean isATCAnimation) {
        mPriceAndPrimeBadgePresenter = getPriceAndPrimeBadgePresenter();
    }

    /** Looks up the price and Prime badge presenter; the badge itself is not removed here. */
    public void hidePriceAndPrimeBadge() {
        mPriceAndPrimeBadgePresenter = getPriceAndPrimeBadgePresenter();
    }

    /**
     * Helper method used to determine positioning of currency label. Determines if a currency label
     * should be positioned to the right side, based on the current application and region locale
     *
     * @param locale The locale being checked for currency label positioning.
     * @return the position of the currency label. true if the label is to the right of the numeric
     *     value, false if it is to the left.
     */
    public boolean isRightSideCurrencyLabel(Locale locale) {

        // A null locale is treated as left-side currency.
        if (locale == null) {
            return false;
        }

        DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance(locale);
        NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
        // Despite the variable name, this holds the locale's currency symbol, which is what the
        // formatted value is checked against.
        String monetaryDecimalSeparator =
                formatter.getDecimalFormatSymbols().getCurrencySymbol();
        // Locale.US formats this as "$10.00", giving false. Locale.GERMANY formats it as "10,00
        // €", giving true.
        String formattedCurrencyValue = nf.format(10.00);
        return formattedCurrencyValue.endsWith(monetaryDecimalSeparator);
    }
}
