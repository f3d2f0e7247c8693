package com.amazon.mShop.packard.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import android.webkit.CookieManager;

import androidx.core.content.ContextCompat;

import com.amazon.aee.resolver.EEResolverPublicUtils;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.location.LocationWidgetUtils;
import com.amazon.mShop.mash.PageTypeHelper;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.packard.R;
import com.amazon.mShop.search.SearchContext;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.web.MShopWebContext;
import com.amazon.mShop.web.MShopWebFragment;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.navigate.FragmentStack;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.retailsearch.android.api.init.RetailSearchInitializer;
import com.amazon.retailsearch.experiment.SearchFeature;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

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

    /**
     * Whether the context is the native search page.
     */
    public static boolean isSearchPage(final Context context) {
        return context instanceof SearchContext;
    }

    /**
     * Whether the context is the native search page in the speed treatment (T1), where the Glow
     * bar stands above the refinement bar and is refreshed by the search page's events.
     */
    public static boolean isSearchPageAndSpeedEnabledAndSubNavAboveRib(final Context context) {
        return isSearchPage(context) && "T1".equalsIgnoreCase(getSpeedWeblabTreatmentForDevice());
    }

    /**
     * Param value for deviceType in the Glow APIs: mobile, tablet or undefined.
     */
    public static String getDeviceTypeUrlParam() {
        SearchFeature.DeviceType deviceType = getDeviceType();
        if (SearchFeature.DeviceType.TABLET.equals(deviceType)) {
            return "tablet";
        }
        return SearchFeature.DeviceType.PHONE.equals(deviceType) ? "mobile" : "undefined";
    }

    /**
     * The path of the URL, or null when there is no URL.
     */
    public static String extractPathFromURL(final String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getPath();
    }

    /**
     * Headers of the Glow API calls: the web view's cookies of the marketplace's secure host.
     */
    public static Map<String, String> getHeaderMap(final Context context) {
        Map<String, String> headers = new HashMap<>();
        String host = PhoneLibShopKitModule.getComponent().getLocalization().getCurrentMarketplace()
                .getSecureWebViewHost();
        String cookies = CookieManager.getInstance().getCookie(host.startsWith("http") ? host : "https://" + host);
        if (cookies != null) {
            headers.put("Cookie", cookies);
        }
        return headers;
    }

    /**
     * {@link #getHeaderMap(Context)} with the toaster's CSRF token, when it has one.
     */
    public static Map<String, String> getHeaderMapWithCsrfToken(final Context context, final String csrfToken) {
        Map<String, String> headers = getHeaderMap(context);
        if (csrfToken != null) {
            headers.put(LocationWidgetUtils.CSRF_HEADER, csrfToken);
        }
        return headers;
    }

    /**
     * The skin's app bar text color, as a color value.
     */
    public static int getTextColorForCurrentSkin(final Context context, final SkinConfig skinConfig) {
        return ContextCompat.getColor(context, skinConfig.getAppBarTextColor());
    }

    /**
     * The skin's app bar background, as a resource id.
     */
    public static int getBackgroundColorForCurrentSkin(final SkinConfig skinConfig) {
        return skinConfig.getAppBarBackgroundColor();
    }

    public static boolean shouldCallToasterShowWithoutGlow() {
        return isWeblabOn(R.id.DEX_MSHOP_ANDROID_SHOW_TOASTER_WITHOUT_GLOW);
    }

    public static boolean isNativeToasterWeblabEnabled() {
        return isWeblabOn(R.id.PACKARD_GLOW_OVERLAY_ANDROID_FIX);
    }

    public static boolean isNativeAutoGPSBottomsheetPromptEnabled() {
        return isWeblabOn(R.id.AUTO_GPS_NATIVE_GLOW_ANDROID);
    }

    /**
     * Members of the beta program get the GPS flow in React Native whatever the weblab says.
     */
    public static boolean isInAutoGPSTreatment(final boolean isBetaProgramSupported) {
        return isBetaProgramSupported || isWeblabOn(R.id.PROD_GPS_RN_WEBLAB);
    }

    /**
     * Members of the beta program get the React Native bottom sheet whatever the weblab says.
     */
    public static boolean isInRNMigrationTreatment(final boolean isBetaProgramSupported) {
        return isBetaProgramSupported || isWeblabOn(R.id.PACKARD_GLOW_RN_BOTTOMSHEET_ANDROID_FIX);
    }

    /**
     * A new delivery country switches the program (the export experience) once the app
     * defaulting's phase 2 is on.
     */
    public static boolean isProgramSwitchEnabled() {
        return EEResolverPublicUtils.isPhase2Enabled();
    }

    public static String getJumperGlowVisibilityTreatment() {
        return Weblabs.getWeblab("CJ_NAVX_JUMPER_GLOW_VISIBILITY_ANDROID_654198").triggerAndGetTreatment();
    }

    private static boolean isWeblabOn(final int weblabId) {
        return "T1".equals(Weblabs.getWeblab(weblabId).triggerAndGetTreatment());
    }
}
