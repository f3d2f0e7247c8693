/*
 * Acts on amznapp: links whose host is "page", and only when the request's web view belongs to an
 * MShopWebActivity, by turning the app-action query parameter into a navigation step. For dismiss
 * it goes back one entry in the activity's FragmentStack, or pops the AmazonActivity view when the
 * stack cannot go back. For dismiss-all it calls an overridable hook, and for refresh it reloads
 * the activity's web view. Every such page link returns true, even when the action is missing or
 * unrecognised, so those links are consumed with no effect.
 */
package com.amazon.mShop.mash.urlrules;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.web.MShopWebActivity;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mobile.mash.navigate.FragmentStack;
import com.amazon.mobile.mash.navigate.NavigationFailedException;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;

import java.util.EnumSet;

/**
 * Handles page links with app-action={dismiss, dismiss-all, refresh}.
 */
public class AmznAppHandler extends AbstractHandlerMigrationRoutingRule {

    /**
     * As a routing rule it takes the same links as in the navigation rule engine: amznapp: links from user navigations and redirects.
     */
    private static final NavigationRequestUrlMatcher MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setScheme("amznapp")
                    .setNavigationTypeSet(EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT))
                    .build();

    private static final String TAG = AmznAppHandler.class.getSimpleName();

    @Override
    public boolean handle(NavigationRequest request) {
        Context context = request.getWebView().getContext();
        Uri uri = request.getUri();
        boolean shouldOverride = false;

        // The host check ignores case, but the action checks below are case-sensitive, and a
        // missing app-action is null and matches none of them.
        if ("page".equalsIgnoreCase(uri.getHost()) && (context instanceof MShopWebActivity)) {
            shouldOverride = true;
            // This is the activity's own web view, which can differ from the web view carried by
            // the request.
            MShopWebView webView = ((MShopWebActivity)context).getWebView();
            FragmentStack fragmentStack = ((MShopWebActivity) context).getFragmentStack();
            String action = uri.getQueryParameter("app-action");
            if ("dismiss".equals(action)) {
                if (fragmentStack.canGoBack()) {
                    try {
                        fragmentStack.goBack();
                    } catch (NavigationFailedException e) {
                        // A failed goBack is only logged; it does not fall back to popView.
                        Log.e(TAG, e.getMessage());
                    }
                } else if (webView.getContext() instanceof AmazonActivity) {
                    ((AmazonActivity) webView.getContext()).popView();
                }
            } else if ("dismiss-all".equals(action)) {
                handleDismissAll(webView, uri);
            } else if ("refresh".equals(action)) {
                webView.reload();
            }
        }

        return shouldOverride;
    }

    /**
     * Subclasses should override this method to allow the appropriate transitions to occur.
     * The default behavior is to set result as RESULT_OK and finish.
     * @param webView webView.
     * @param uri URI.
     */
    protected void  handleDismissAll(WebView webView, Uri uri) {
        // Precondition: the web view's context must be an AmazonActivity, otherwise the cast
        // throws ClassCastException.
        AmazonActivity activity = (AmazonActivity) webView.getContext();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public NavigationRequestUrlMatcher getMatcher() {
        return MATCHER;
    }
}
