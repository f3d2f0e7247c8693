/*
 * Builds the whole-page error-view configurations for a web view from string resource keys that
 * are looked up in the marketplace resources service. Each public method picks a message, a button
 * label and an action, then passes them to build. The single shared instance holds no state, and
 * only the go-home variant uses the Context it is given.
 */
package com.amazon.mobile.error.view;

import android.content.Context;
import android.webkit.WebView;

import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import javax.annotation.Nullable;

/**
 * Makes the configurations of the whole-page error views shown over a web view: no network or
 * something went wrong, with a button that loads the page again or goes to the home page.
 */
public final class AppErrorViewConfigurationProducer {
    /**
     * These are resource keys, not display text; build resolves them each time a configuration is
     * made, not when the class loads.
     */
    static final String NO_NETWORK_MESSAGE = "com.amazon.mShop.android.lib:string/error_network_no_connection_message";
    static final String SOMETHING_WRONG_MESSAGE = "com.amazon.mShop.android.lib:string/error_something_wrong_will_fix_message";
    static final String TRY_AGAIN = "com.amazon.mShop.android.lib:string/error_box_try_again";
    static final String GO_HOME = "com.amazon.mShop.android.lib:string/go_to_amazon_home";

    private static final AppErrorViewConfigurationProducer INSTANCE = new AppErrorViewConfigurationProducer();

    private AppErrorViewConfigurationProducer() {
    }

    public static AppErrorViewConfigurationProducer getInstance() {
        return INSTANCE;
    }

    public AppErrorViewConfiguration getNoNetworkRetryViewConfig(Context context, WebView webView) {
        // Without an error code, null is passed on to the builder's withErrorCode.
        return getNoNetworkRetryViewConfig(context, webView, null);
    }

    public AppErrorViewConfiguration getNoNetworkRetryViewConfig(Context context, WebView webView,
                                                                 @Nullable String errorCode) {
        return build(NO_NETWORK_MESSAGE, TRY_AGAIN, retry(webView), errorCode);
    }

    public AppErrorViewConfiguration getSomethingWentWrongRetryViewConfig(Context context, WebView webView,
                                                                          @Nullable String errorCode) {
        return build(SOMETHING_WRONG_MESSAGE, TRY_AGAIN, retry(webView), errorCode);
    }

    public AppErrorViewConfiguration getSomethingWentWrongGoHomeViewConfig(Context context, WebView webView,
                                                                           @Nullable String errorCode) {
        // This is the only variant that uses the context, which it hands with the web view to
        // GotoHomePageAction.
        return build(SOMETHING_WRONG_MESSAGE, GO_HOME, new GotoHomePageAction(context, webView), errorCode);
    }

    /**
     * Removes the error view and loads the page again.
     */
    private static AppErrorAction retry(final WebView webView) {
        // The error view is removed before the reload so that it no longer covers the page. The
        // lambda keeps the web view for as long as the configuration lives.
        return (errorHandler, errorView) -> {
            errorHandler.removeErrorView(errorView);
            webView.reload();
        };
    }

    private static AppErrorViewConfiguration build(String messageKey, String buttonKey, AppErrorAction action,
                                                   @Nullable String errorCode) {
        // The service is fetched on every call. The cast assumes that the builder for
        // WHOLE_PAGE_VIEW is a WholePageErrorViewConfigurationBuilder; any other builder would
        // throw a ClassCastException.
        final MarketplaceResources resources = ShopKitProvider.getService(MarketplaceResources.class);
        return ((WholePageErrorViewConfigurationBuilder) AppErrorViewConfiguration.getBuilder(AppErrorViewType.WHOLE_PAGE_VIEW))
                .withErrorMessage(resources.getString(messageKey))
                .withPrimaryButtonText(resources.getString(buttonKey))
                .withPrimaryAction(action)
                .withErrorCode(errorCode)
                .build();
    }
}
