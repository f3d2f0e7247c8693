package com.amazon.mShop.packard.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.mash.PageTypeHelper;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.web.MShopWebContext;
import com.amazon.mShop.web.MShopWebFragment;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.navigate.FragmentStack;
import com.amazon.retailsearch.android.api.init.RetailSearchInitializer;
import com.amazon.retailsearch.experiment.SearchFeature;

import java.util.Locale;

/**
 * Util class for Packard feature.
 */
public class PackardUtils {

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private PackardUtils() {
    }

    /**
     * Gets pageType from the given Context.
     * 
     * @param context the activity context.
     * @return Page type as in search/browse/home etc.
     */
    public static String getPageType(final Context context) {
        String pageType;
        try {
            if (isPageWebView(context)) {
                MShopWebFragment webFragment =
                        PackardUtils.getWebFragmentFromContext((MShopWebContext) context);
                Uri uri = Uri.parse(getURL(webFragment));
                pageType = PageTypeHelper.getPageType(uri).toUpperCase(Locale.US);
            } else {
                pageType = ((AmazonActivity) context).getContentType().toUpperCase(Locale.US);
            }
        } catch (Exception e) {
            DebugUtil.Log.e(PackardUtils.class.getSimpleName(), "Unable to determine pagetype", e);
            pageType = "";
        }
        return pageType;
    }

    /**
     * Checks if the top fragment is a web fragment.
     * 
     * @param context the activity context.
     * @return whether the top fragment is a web fragment.
     */
    static boolean isPageWebView(final Context context) {
        if (context instanceof MShopWebContext) {
            FragmentStack fragStack = ((MShopWebContext) context).getFragmentStack();
            // Only an MShopWebFragment on top counts as a web page. A missing stack means not a
            // web page.
            if (fragStack != null && fragStack.peekFragment() instanceof MShopWebFragment) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the web fragment from the fragment stack.
     * 
     * @param context the context
     * @return the top fragment in the stack, if it's a web fragment
     */
    static MShopWebFragment getWebFragmentFromContext(final MShopWebContext context) {
        // Callers must check isPageWebView first, or the cast or a null stack throws.
        FragmentStack fragStack = context.getFragmentStack();
        return (MShopWebFragment) fragStack.peekFragment();
    }

    /**
     * Gets the URL from the web fragment for {@code MShopWebFragment}.
     * 
     * @param webFragment mShop Web fragment.
     * @return URL address of current web page.
     */
    static String getURL(final MShopWebFragment webFragment) {
        String url = null;
        if (webFragment.getWebView() != null) {
            url = webFragment.getWebView().getUrl();
        }

        // Before the WebView has a URL, this falls back to the pending navigation target in the
        // fragment arguments. The result is null if neither exists.
        if (TextUtils.isEmpty(url)) {
            NavigationParameters params = null;
            if (webFragment.getArguments() != null) {
                params = (NavigationParameters) webFragment.getArguments().get("pendingLoad");
            }
            if (params != null && params.getTargetUri() != null) {
                url = params.getTargetUri().toString();
            } else {
                url = null;
            }
        }
        return url;
    }

    /**
     * Gets the URL from the Context.
     * 
     * @param context the activity context
     * @return the current page's URL
     */
    public static String getURL(final Context context) {
        String pageURL = null;

        // Always null for screens that are not web pages.
        if (isPageWebView(context)) {
            MShopWebFragment webFragment =
                    PackardUtils.getWebFragmentFromContext((MShopWebContext) context);
            pageURL = getURL(webFragment);
        }

        return pageURL;
    }

    /**
     * Gets the device type from RetailSearchInitializer.
     * 
     * @return phone or tablet
     */
    public static SearchFeature.DeviceType getDeviceType() {
        return RetailSearchInitializer.getInstance().getDeviceType();
    }

    /**
     * Get weblab treatment based on device.
     * 
     * @return weblab treatment
     */
    public static String getSpeedWeblabTreatmentForDevice() {

        // Tablets use their own weblab. Every other device type, including an undetected one, uses
        // the default weblab.
        return SearchFeature.DeviceType.TABLET.equals(getDeviceType()) ? Weblab.PACKARD_DELIVERY_SPEED_PREFERENCE_CX_TABLET
                .getWeblab().getTreatmentAssignment()
                : Weblab.PACKARD_DELIVERY_SPEED_PREFERENCE_CX.getWeblab()
                        .getTreatmentAssignment();
    }

}
