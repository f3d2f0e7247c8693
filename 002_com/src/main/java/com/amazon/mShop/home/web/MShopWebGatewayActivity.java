package com.amazon.mShop.home.web;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.web.MShopWebActivity;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mShop.web.MShopWebViewContainer;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.navigation.util.useraction.UserActionTimeProvider;

/**
 * The web activity that holds the gateway page of a {@link com.amazon.mShop.web.GatewayFragment};
 * the fragment asks it to load the page again when the user comes back home.
 */
public class MShopWebGatewayActivity extends MShopWebActivity {

    /**
     * Reload is disabled only under treatment T1.
     */
    public static boolean isGatewayReloadDisabled() {
        return "T1".equals(Weblabs.getWeblab(R.id.MSHOP_DISABLE_GW_RELOAD).getTreatment());
    }

    /**
     * Loads the gateway page again, from a fresh history; nothing is reloaded while the error view
     * shows, so it is not replaced.
     *
     * @param startTime when the user asked for the gateway, in milliseconds
     */
    public void reloadHtmlGateway(final long startTime) {
        final MShopWebView webView = getWebView();
        final MShopWebViewContainer container = getWebViewContainer();
        if (webView == null || getAppErrorViewHandler().containErrorView(container)) {
            return;
        }
        webView.setRealClickTime(startTime);
        webView.setUserActionTime(UserActionTimeProvider.getUserActionTime());
        webView.stopLoading();
        container.clearHistory();
        webView.loadUrl(getUrl());
    }
}
