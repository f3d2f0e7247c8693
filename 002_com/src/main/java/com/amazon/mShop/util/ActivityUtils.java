package com.amazon.mShop.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.aiv.AIVGatewayActivity;
import com.amazon.mShop.bottomTabs.BottomTabService;
import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.categoryBrowse.CategoryMetadata;
import com.amazon.mShop.cart.web.WebCartFragmentGenerator;
import com.amazon.mShop.cart.web.WebCartMigrationActivity;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.history.RecentlyViewedItemsActivity;
import com.amazon.mShop.history.ViewHistory;
import com.amazon.mShop.moa.interstitial.MessageCenterInterstitialOnMoaCreationWebActivity;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.pushnotification.WebNotificationsSettingsActivity;
import com.amazon.mShop.search.ScopedSearch;
import com.amazon.mShop.sso.SigninPromptActivity;
import com.amazon.mShop.startup.StartupLocalizationSelectionActivity;
import com.amazon.mShop.web.MShopModalWebMigrationActivity;
import com.amazon.mShop.wishlist.web.WebWishListMigrationActivity;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.mobile.mash.navigate.FragmentStack;
import com.amazon.mobile.mash.util.MASHNavigationTimeUtil;
import com.amazon.mshopsearch.api.CategoryMetadataMigration;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.mshopsearch.api.CategoryBrowseService;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.service.ShopKitProvider;

import java.io.Serializable;
import java.util.Map;

/**
 * Starts the app's screens, with the extras they read.
 */
public final class ActivityUtils {

    /** The extra that tells a web screen to keep the pages before it. */
    static final String KEEP_HISTORY_STACK_EXTRA = "KeepHistoryStack";
    /** The data store key set once the app has started. */
    static final String APP_STARTED_BEFORE_KEY = "appStartedBefore";

    /** The app store's address for an app's page; the same one the cloud drive screens open. */
    static final String APPSTORE_URI = "amzn://apps/android";

    private static Boolean sIsAppFirstStart;

    private ActivityUtils() {
    }

    /**
     * @param flags intent flags to add, or -1 for none
     */
    public static Intent getStartActivityIntent(final Context context, final Class<?> activityClass, final int flags) {
        final Intent intent = new Intent(context, activityClass);
        if (flags != -1) {
            intent.addFlags(flags);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * @param reorderToFront whether a running copy of the screen is brought to the front instead of a new one
     */
    public static Intent getStartActivityIntent(final Context context, final Class<?> activityClass,
            final boolean reorderToFront, final int flags) {
        final Intent intent = getStartActivityIntent(context, activityClass, flags);
        if (reorderToFront) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        return intent;
    }

    /**
     * @return whether a screen started from the context may bring a running copy to the front: only a screen's own
     *         task holds one
     */
    public static boolean shouldReorderActivity(final Context context) {
        return context instanceof Activity;
    }

    /**
     * On a category browse page: opens the address on a new browse page unless the page already shows it.
     *
     * @return whether the address was taken from the web view
     */
    public static boolean shouldBrowseRedirect(final Context context, final Uri uri) {
        if (context instanceof Activity && uri.equals(((Activity) context).getIntent().getData())) {
            return false;
        }
        return startCategoryBrowseActivity(context, uri);
    }

    /**
     * Opens the app's page in the device's app store.
     *
     * The ref marker, query id (qid) and result rank (sr) tell where the link came from; each is left out when null.
     */
    public static boolean startAppstoreActivityWithAsin(final Context context, final String asin, final String refMarker,
            final String qid, final String sr) {
        final Uri.Builder builder = Uri.parse(APPSTORE_URI).buildUpon().appendQueryParameter("asin", asin);
        final String[][] params = {{"ref", refMarker}, {"qid", qid}, {"sr", sr}};
        for (final String[] param : params) {
            if (param[1] != null) {
                builder.appendQueryParameter(param[0], param[1]);
            }
        }
        return startAppstoreActivity(context, builder.build());
    }

    /**
     * Opens the app store's page that sells the coins of the asin.
     */
    public static boolean startAppstoreActivityToBuyCoins(final Context context, final String asin) {
        return startAppstoreActivity(context, Uri.parse(APPSTORE_URI).buildUpon()
                .appendQueryParameter("asin", asin).appendQueryParameter("action", "buyCoins").build());
    }

    private static boolean startAppstoreActivity(final Context context, final Uri uri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static Intent getStartWebActivityIntent(final Context context, final Class<?> activityClass, final String url,
            final int flags) {
        final Intent intent = getStartActivityIntent(context, activityClass, flags);
        intent.putExtra(WebConstants.getWebViewUrlKey(), url);
        return intent;
    }

    /**
     * @param keepHistory whether the web screen keeps the pages before this one
     */
    public static Intent getStartWebActivityIntent(final Context context, final Class<?> activityClass, final String url,
            final boolean keepHistory, final int flags) {
        final Intent intent = getStartWebActivityIntent(context, activityClass, url, flags);
        intent.putExtra(KEEP_HISTORY_STACK_EXTRA, keepHistory);
        return intent;
    }

    /**
     * Tells the next screen when its navigation started: now.
     */
    public static void putNavigationStartTime(final Intent intent) {
        final Bundle extras = new Bundle();
        MASHNavigationTimeUtil.putNavigationStartTime(extras, System.currentTimeMillis());
        intent.putExtras(extras);
    }

    /**
     * @param params query parameters of the home page, or null
     * @return the address of the marketplace's home page
     */
    public static String getHTMLGatewayUrl(final Map<String, String> params) {
        final Uri.Builder builder = Uri.parse(CookieBridge.getMShopURL(null)).buildUpon().path("/");
        appendParamsToURL(builder, params);
        return builder.build().toString();
    }

    /**
     * Brings the home screen to the front, closing the screens above it, with its home tab at its first page.
     */
    public static boolean startHomeActivity(final Context context) {
        return startHomeActivity(context, null, -1, false);
    }

    /**
     * @param params      extras for the home screen, or null
     * @param flags       intent flags to add, or -1 for none
     * @param keepHistory whether the home tab keeps the pages pushed on its home page
     */
    public static boolean startHomeActivity(final Context context, final Map<String, String> params, final int flags,
            final boolean keepHistory) {
        final Intent intent = getStartActivityIntent(context, com.amazon.mShop.navigation.MainActivity.class, flags);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEEP_HISTORY_STACK_EXTRA, keepHistory);
        if (params != null) {
            for (final Map.Entry<String, String> param : params.entrySet()) {
                intent.putExtra(param.getKey(), param.getValue());
            }
        }
        context.startActivity(intent);
        // The home screen shows its tabs' stacks: a running one shows its home tab, selected only when another tab
        // shows (selecting the shown tab again pops it, which KeepHistoryStack leaves to this call).
        final BottomTabService bottomTabService = ShopKitProvider.getService(BottomTabService.class);
        if (!BottomTabStack.HOME.name().equals(bottomTabService.getLastSelectedStack())) {
            bottomTabService.selectTab(BottomTabStack.HOME);
        }
        if (!keepHistory) {
            ShopKitProvider.getService(NavigationService.class).popToRoot(
                    new NavigationStackInfo(BottomTabStack.NAME, BottomTabStack.HOME.name()), null);
        }
        return true;
    }

    public static boolean startCartActivity(final Context context) {
        return startCartActivity(context, null, -1);
    }

    /**
     * Opens the cart, with the parameters added to its address.
     */
    public static boolean startCartActivity(final Context context, final Map<String, String> params, final int flags) {
        final Uri.Builder url = WebCartFragmentGenerator.getCartUrl().buildUpon();
        appendParamsToURL(url, params);
        context.startActivity(getStartWebActivityIntent(context, WebCartMigrationActivity.getCartActivityClassName(),
                url.build().toString(), flags));
        return true;
    }

    /**
     * Opens the page over the current screen.
     */
    public static boolean startMShopModalWebActivity(final Activity activity, final Uri uri) {
        activity.startActivity(getStartWebActivityIntent(activity, MShopModalWebMigrationActivity.class, uri.toString(), -1));
        return true;
    }

    /**
     * @return the intent that opens the localization picker on the localization settings page
     */
    public static Intent getStartupLocalizationSelectionActivity(final Context context) {
        return getStartWebActivityIntent(context, StartupLocalizationSelectionActivity.class,
                HtmlUrlUtil.getLocalizationSettingsUrl(), -1);
    }

    /**
     * Opens the localization picker over the current screen, with the parameters added to its page's address.
     */
    public static void startModalLocalizationSelectionActivity(final Context context, final Map<String, String> params) {
        final Uri.Builder url = Uri.parse(HtmlUrlUtil.getLocalizationSettingsUrl()).buildUpon();
        appendParamsToURL(url, params);
        context.startActivity(getStartWebActivityIntent(context, StartupLocalizationSelectionActivity.class,
                url.build().toString(), -1));
    }

    /**
     * Opens the search screen that the intent, built by a search intent builder, names.
     */
    public static boolean startSearchActivity(final Context context, final Intent intent) {
        putNavigationStartTime(intent);
        context.startActivity(intent);
        return true;
    }

    /**
     * Starts the search through the search service, which tells the search screen where it was
     * started from.
     */
    public static boolean startSearchActivity(final Context context, final Intent intent,
            final NavigationOrigin navigationOrigin) {
        return ShopKitProvider.getService(SearchService.class).startSearchActivity(context, intent, navigationOrigin);
    }

    /**
     * Opens the search screen scoped to the department that the page shows: the category's name,
     * address and alias go with the intent, as extras the search page reads.
     *
     * @param scopedSearch the page the search starts from, or null for an unscoped search
     */
    public static boolean startScopedSearch(final ScopedSearch scopedSearch, final Context context,
            final Intent intent) {
        final Object metadata = scopedSearch != null ? scopedSearch.getCategoryMetadata() : null;
        if (metadata instanceof CategoryMetadata) {
            final CategoryMetadata category = (CategoryMetadata) metadata;
            putCategoryExtras(intent, category.title, category.searchUrl, category.searchAlias);
        } else if (metadata instanceof CategoryMetadataMigration) {
            final CategoryMetadataMigration category = (CategoryMetadataMigration) metadata;
            putCategoryExtras(intent, category.title, category.searchUrl, category.searchAlias);
        }
        return startSearchActivity(context, intent);
    }

    private static void putCategoryExtras(final Intent intent, final String name, final String url,
            final String alias) {
        intent.putExtra("CATEGORY_NAME", name);
        intent.putExtra("CATEGORY_URL", url);
        intent.putExtra("CATEGORY_ALIAS", alias);
    }

    public static void startSigninPromptActivity(final Activity activity) {
        activity.startActivity(getStartActivityIntent(activity, SigninPromptActivity.class, -1));
    }

    /**
     * Opens the video gateway; without a page of its own it shows its default one.
     */
    public static void startAIVGatewayActivity(final Context context, final String url, final int flags) {
        final Intent intent = getStartActivityIntent(context, AIVGatewayActivity.class, flags);
        if (url != null) {
            intent.putExtra(WebConstants.getWebViewUrlKey(), url);
        }
        context.startActivity(intent);
    }

    /**
     * @return the address of the video gateway's default page
     */
    public static String getAIVGatewayUrl(final Context context) {
        return context.getString(R.string.mshop_nav_menu_aiv_url);
    }

    /**
     * @return whether this process is the app's first start since it was installed or its data cleared
     */
    public static synchronized boolean isAppFirstStart() {
        if (sIsAppFirstStart == null) {
            final com.amazon.rio.j2me.client.persistence.DataStore dataStore = Platform.Factory.getInstance().getDataStore();
            sIsAppFirstStart = !dataStore.getBoolean(APP_STARTED_BEFORE_KEY, false);
            dataStore.putBoolean(APP_STARTED_BEFORE_KEY, true);
        }
        return sIsAppFirstStart;
    }

    /**
     * The camera search screen; started by name, since a build may leave the visual search module out.
     */
    private static final String CAMERA_SEARCH_ACTIVITY = "com.amazon.vsearch.VSearchEntryActivity";

    /**
     * Opens the camera search (Flow).
     *
     * @param clickStreamOrigin the click stream tag of the place it is opened from
     * @param refMarker         the ref marker of the entry point
     * @param deepLinkParams    the parameters of the deep link that opens it, or null
     */
    public static void startFlowActivity(final Activity activity, final String clickStreamOrigin, final String refMarker,
            final Serializable deepLinkParams) {
        final Intent intent = new Intent().setClassName(activity, CAMERA_SEARCH_ACTIVITY);
        intent.putExtra("clickStreamOrigin", clickStreamOrigin);
        intent.putExtra("REFMARKER", refMarker);
        if (deepLinkParams != null) {
            intent.putExtra("flowActivatedFromDeepLinkParams", deepLinkParams);
        }
        activity.startActivity(intent);
    }

    public static void startFlowActivity(final Activity activity, final String clickStreamOrigin, final String refMarker) {
        startFlowActivity(activity, clickStreamOrigin, refMarker, null);
    }

    /**
     * Opens the camera search from the search page, to scan a barcode.
     */
    public static void startBarcodeActivity(final Activity activity, final String refMarker) {
        startScanIt(activity, refMarker, false);
    }

    /**
     * Opens the camera search to scan.
     *
     * @param fromHome true where it is opened from the home page's search bar, false from the search page
     */
    public static void startScanIt(final Context context, final String refMarker, final boolean fromHome) {
        final Intent intent = new Intent().setClassName(context, CAMERA_SEARCH_ACTIVITY);
        intent.putExtra("clickStreamOrigin", (fromHome ? ClickStreamTag.ORIGIN_VIEW_IT_BARCODE_ACTIVATED_FROM_HOME
                : ClickStreamTag.ORIGIN_VIEW_IT_BARCODE_ACTIVATED_FROM_SEARCH).getTag());
        intent.putExtra("REFMARKER", refMarker);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * @return a new {@link FragmentStack} of the activity's web pages, with the id web_view_frame.
     */
    public static FragmentStack getFragmentStackFromLayout(Activity activity) {
        return (FragmentStack) LayoutInflater.from(activity).inflate(R.layout.fragment_stack, null);
    }

    /**
     * Sets the stack up for the activity's fragments: three pages kept for an instant back, with
     * transition animations.
     */
    public static void initFragmentStack(FragmentStack fragmentStack, FragmentActivity activity) {
        fragmentStack.setFragmentManager(activity.getSupportFragmentManager());
        fragmentStack.setInstantBackLimit(3);
        fragmentStack.setTransitionAnimationEnabled(true);
    }

    /**
     * @return whether the current marketplace scans authenticity codes with the camera
     */
    public static boolean isAuthScanEnabled(final Context context) {
        return ResourcesUtils.getBoolForCurrentMarketplace("config_hasAuthScan");
    }

    /**
     * @return whether the current marketplace offers the camera search (Flow) from the search bar
     */
    public static boolean isFlowEnabled() {
        return ResourcesUtils.getBoolForCurrentMarketplace("config_hasFlow");
    }

    public static boolean isFlowEnabled(final Context context) {
        return isFlowEnabled();
    }

    public static void startWishListActivity(final Activity activity) {
        startWishListActivity(activity, null, null, -1);
    }

    /**
     * Opens the wish list page.
     *
     * @param origin the click stream origin of the visit, or null; from a public link the page says so
     * @param params parameters added to the wish list address, or null
     * @param flags  intent flags to add, or -1 for none
     */
    public static void startWishListActivity(final Context context, final String origin, final Map<String, String> params,
            final int flags) {
        final Intent intent = getStartWebActivityIntent(context, WebWishListMigrationActivity.class,
                WebWishListMigrationActivity.createWishListUrl(params), flags);
        intent.putExtra("Launch_From_Public_Url", ClickStreamTag.ORIGIN_PUBLIC_URL.getTag().equals(origin));
        context.startActivity(intent);
    }

    /**
     * Opens the category browse page of the address, by the category browse service.
     *
     * @return whether the page was started
     */
    public static boolean startCategoryBrowseActivity(final Context context, final Uri uri, final NavigationOrigin navOrigin) {
        return ShopKitProvider.getService(CategoryBrowseService.class).startCategoryBrowseActivity(context, uri, null, navOrigin);
    }

    /**
     * Opens the category browse page of the address, with the context's class as the origin.
     */
    public static boolean startCategoryBrowseActivity(final Context context, final Uri uri) {
        return startCategoryBrowseActivity(context, uri, new NavigationOrigin(context.getClass()));
    }

    /**
     * Opens the Dash setup screen; callers check first that the build holds it
     * (see {@link DashUtils#isAvailable()}).
     */
    public static void startDashSetupActivity(final Context context) {
        final Intent intent = new Intent().setClassName(context, "com.amazon.mShop.dash.DashSetupActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Adds each parameter to the address as a query parameter; none when the map is null.
     */
    public static void appendParamsToURL(final Uri.Builder builder, final Map<String, String> params) {
        if (params != null) {
            for (final Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
    }

    /**
     * @return whether the shop's pages are kept off plain http (the build's config_block_http)
     */
    public static boolean isBlockHttpEnabled() {
        return ResourcesUtils.getBoolean(R.bool.config_block_http);
    }

    /**
     * Opens the message center's page for a customer who has just created an account with only a
     * mobile number: the page of R.string.moa_creation_interstitial_path on the marketplace's site.
     */
    public static void startMessageCenterInterstitialOnMoaCreationWebActivity(final Activity activity) {
        final String url = Uri.parse(CookieBridge.getMShopURL(activity)).buildUpon()
                .path(activity.getString(R.string.moa_creation_interstitial_path)).build().toString();
        activity.startActivity(getStartWebActivityIntent(activity,
                MessageCenterInterstitialOnMoaCreationWebActivity.class, url, -1));
    }

    /**
     * Opens the notification settings; a group id names the group to show expanded, as the
     * "DefaultExpandedGroupId" extra.
     */
    public static void startNotificationSettingActivity(final Context context, final String groupId) {
        final Intent intent = getStartActivityIntent(context, WebNotificationsSettingsActivity.class, -1);
        if (groupId != null) {
            intent.putExtra("DefaultExpandedGroupId", groupId);
        }
        context.startActivity(intent);
    }

    /**
     * Closes the screen.
     */
    public static void finishActivity(final Activity activity) {
        activity.finish();
    }

    /**
     * Opens the details page of the controller's product, with its click-stream tag as ref marker.
     */
    public static void launchDetailsPage(final Context context, final ProductController productController) {
        DetailsPageLauncher.launch(context, DetailsPageLauncher.getDetailsUrl(context, productController, null),
                productController.getClickStreamTag(), -1);
    }

    /**
     * Opens the native recently viewed items screen.
     */
    public static void startRecentlyViewedItemsActivity(final Activity activity) {
        activity.startActivity(new Intent(activity, RecentlyViewedItemsActivity.class));
    }

    /**
     * Records that the customer viewed the item, for the recently viewed items screen.
     */
    public static void logViewHistory(final Context context, final String asin) {
        ViewHistory.add(context, asin);
    }
}
