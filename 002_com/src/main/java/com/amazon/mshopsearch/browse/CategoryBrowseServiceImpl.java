/*
 * Launches category browse. startCategoryBrowseActivity rewrites the URI into a browse link, then
 * tries native browse for the aps node, then an AIV redirect. Failing both, it builds a web intent
 * and passes it, together with a fragment generator, to the navigation service. Every path past
 * the null check returns true. inCategoryBrowseFragment and isCategoryBrowseActivity let handlers
 * tell whether the current context already shows browse.
 */
package com.amazon.mshopsearch.browse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.aiv.AIVAvailabilityUtils;
import com.amazon.mShop.core.MigrationActivity;
import com.amazon.mShop.gno.GNOBrowseUtils;
import com.amazon.mShop.lowerNaviBar.LowerNaviBarHelper;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.Maps;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.mshopsearch.api.CategoryBrowseService;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.android.categoryBrowse.CategoryBrowseController;
import com.google.common.base.Preconditions;

import java.util.Locale;

/**
 *
 * A Service class that launches the CategoryBrowseActivity /CategoryBrowseFragment
 */
@Deprecated
public class CategoryBrowseServiceImpl implements CategoryBrowseService {
    /**
     * Query parameter name read from browse URIs to find the browse node.
     */
    private static final String BROWSE_NODE_PARAM = "node";
    /**
     * Node value that selects native browse and the special intent path; it is matched ignoring
     * case in startCategoryBrowseActivity but exactly in getCategoryBrowseIntent.
     */
    private static final String BROWSE_NODE_APS = "aps";

    /*
     * Starts category browse with a placeholder navigation origin.
     */
    public boolean startCategoryBrowseActivity(final Context context, final Uri activityUri, final String refMarker) {
        // Supplies a fixed NavigationOrigin so that callers without one still pass the null check
        // in the overload.
        return startCategoryBrowseActivity(context, activityUri, refMarker,new NavigationOrigin(Uri.parse("navOrigin://placeholder")));
    }

    /*
     * (non Javadoc @{see super})
     *
     * @see com.amazon.mshopsearch.api.CategoryBrowseService
     * #startCategoryBrowseActivity(android.content.Context, android.net.Uri, java.lang.String, NavigationOrigin)
     */
    @Override
    public boolean startCategoryBrowseActivity(final Context context, final Uri activityUri, final String refMarker, NavigationOrigin navOrigin) {
        // Throws NullPointerException for a null navOrigin before any navigation starts.
        Preconditions.checkNotNull(navOrigin, "navOrigin can't be null");
        Uri browseUri = Uri.parse(CategoryBrowseController.buildCategoryBrowseLink(activityUri));

        // Try to start GNO Browse when the browse node is "aps"
        if (BROWSE_NODE_APS.equalsIgnoreCase(browseUri.getQueryParameter(BROWSE_NODE_PARAM))) {
            // The cast requires an Activity context; if native browse does not start, the flow
            // falls through to the web path.
            if (GNOBrowseUtils.startNativeBrowse((Activity)context)) {
                return true;
            }
        }

        // If a refmarker was passed in...
        if (!Util.isEmpty(refMarker)) {
            // Append the refmarker to the URI.
            browseUri = Uri.withAppendedPath(browseUri, "ref=" + refMarker);
        }
        // Redirect the user to the alternative activity when required.
        if (redirect(context, browseUri)) {
            // An AIV redirect replaces the browse navigation entirely.
            return true;
        }

        // The URL the intent carries, possibly rewritten by getCategoryBrowseIntent, feeds the
        // generator, so the fragment renders the same URL as the intent.
        final Intent intent = getCategoryBrowseIntent(context, browseUri.toString());
        final CategoryBrowseFragmentGenerator generator = new CategoryBrowseFragmentGenerator(NavigationParameters.get(intent.getStringExtra(WebConstants.getWebViewUrlKey())));
        ShopKitProvider.getService(NavigationService.class).navigate(context,intent, generator, navOrigin);
        return true;
    }

    /**
     * When AIV is available and the controller accepts the node, navigates to the marketplace AIV
     * URL with forceClearHistory false; otherwise it returns false and does nothing.
     */
    public boolean redirect(final Context context, final Uri uri) {
        final String node = uri.getQueryParameter("node");
        final AIVAvailabilityUtils aivAvailabilityUtils = AIVAvailabilityUtils.getInstance();
        if (aivAvailabilityUtils.isAIVAvailable() && CategoryBrowseController.shouldLaunchAIVBrowse(node)) {
            AppNavigator.navigate(context, AppNavigator.Target.aiv_webview, Maps .of("url", ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/mshop_nav_menu_aiv_url"),"forceClearHistory",false));
            return true;
        }
        return false;
    }

    @Override
    public boolean inCategoryBrowseFragment(final Context context) {
        // A context that is not a MigrationActivity is never treated as being in the fragment; for
        // one that is, its content type must equal category_browse.
        if(!(context instanceof MigrationActivity)) return false;
        return "category_browse".equals(((MigrationActivity) context).getContentType());
    }

    @Override
    public boolean isCategoryBrowseActivity(Context context) {
        // Matches only the dedicated activity; fragment hosting is covered by
        // inCategoryBrowseFragment.
        return context instanceof CategoryBrowseActivity;
    }

    /*
     * Create the appropriate Intent for the particular browse Url and context.
     */
    private static Intent getCategoryBrowseIntent( final Context context, final String activityUrl) {
        // For a path of /s/browse or below with node exactly aps, a non-null activity from
        // LowerNaviBarHelper replaces both the class and the URL. Failing that, one marketplace id
        // swaps in its marketplace-specific browse URL. For example, /s/browse?node=aps takes this
        // branch, while /s/browse?node=123 skips it.
        Class activity = CategoryBrowseActivity.class;
        final Uri parsedUrl = Uri.parse(activityUrl);
        final String path = parsedUrl.getPath();
        if(path != null && (path.equals("/s/browse") || path.startsWith("/s/browse/"))
                && BROWSE_NODE_APS.equals(parsedUrl.getQueryParameter(BROWSE_NODE_PARAM))) {
            Class johnnyWalkerCBActivity = LowerNaviBarHelper.getCategoryBrowseJohnnyWalkerActivity(context);
            Marketplace curMarketplace = PhoneLibShopKitModule.getComponent().getLocalization().getCurrentMarketplace();
            if(johnnyWalkerCBActivity != null) {
                activity = johnnyWalkerCBActivity;
                return ActivityUtils.getStartWebActivityIntent(context, activity, "https://www.dratero.cn/gp/cb", false, -1);
            } else if("A21TJRUUN4KGV".equals(curMarketplace.getObfuscatedId())) {
                return ActivityUtils.getStartWebActivityIntent(context, activity, CategoryBrowseController.buildCategoryBrowseLink(Uri
                        .parse(ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/category_browse_page_url"))), false, -1);
            }
       }
       // Also reached when the aps branch matches neither the helper activity nor the marketplace
       // id, keeping the original URL.
       return ActivityUtils.getStartWebActivityIntent(context, activity, activityUrl,false, -1);
    }

    private static String getCategoryBrowseUrl(){
        if("A1VC38T7YXB528".equals(PhoneLibShopKitModule.getComponent().getLocalization().getCurrentMarketplace().getObfuscatedId())) {
            Locale locale = PhoneLibShopKitModule.getComponent().getLocalization().getCurrentApplicationLocale();
            if(Locale.JAPAN.equals(locale)) {
                Weblab weblab = Weblab.CN_MOBILE_JP_SBD_ANDROID;
                if ("T1".equals(weblab.getWeblab().getTreatmentAndRecordTrigger().getTreatment())) {
                    return "/gp/cb";
                }
            }
        }

        return "/s/browse?node=aps";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.mshopsearch.api.CategoryBrowseService#getBrowseContentType()
     */
    @Override
    public String getBrowseContentType() {
        // The same content type string that inCategoryBrowseFragment checks and that the fragment
        // generator reports.
        return "category_browse";
    }
}
