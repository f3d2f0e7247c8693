package com.amazon.mShop.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;

import com.amazon.mShop.MShopMainActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.aiv.AIVGatewayActivity;
import com.amazon.mShop.categoryBrowse.CategoryMetadata;
import com.amazon.mShop.cart.web.WebCartFragmentGenerator;
import com.amazon.mShop.cart.web.WebCartMigrationActivity;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.search.ScopedSearch;
import com.amazon.mShop.sso.SigninPromptActivity;
import com.amazon.mShop.web.MShopModalWebMigrationActivity;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.mobile.mash.navigate.FragmentStack;
import com.amazon.mobile.mash.util.MASHNavigationTimeUtil;
import com.amazon.mshopsearch.api.CategoryMetadataMigration;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Map;

/**
 * Starts the app's screens, with the extras they read.
 */
public final class ActivityUtils {

    /** The extra that tells a web screen to keep the pages before it. */
    static final String KEEP_HISTORY_STACK_EXTRA = "KeepHistoryStack";
    /** The data store key set once the app has started. */
    static final String APP_STARTED_BEFORE_KEY = "appStartedBefore";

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
        if (params != null) {
            for (final Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * Brings the home screen to the front, closing the screens above it.
     */
    public static boolean startHomeActivity(final Context context) {
        return startHomeActivity(context, null, -1, false);
    }

    /**
     * @param params extras for the home screen, or null
     * @param flags  intent flags to add, or -1 for none
     */
    public static boolean startHomeActivity(final Context context, final Map<String, String> params, final int flags,
            final boolean keepHistory) {
        final Intent intent = getStartActivityIntent(context, MShopMainActivity.class, flags);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEEP_HISTORY_STACK_EXTRA, keepHistory);
        if (params != null) {
            for (final Map.Entry<String, String> param : params.entrySet()) {
                intent.putExtra(param.getKey(), param.getValue());
            }
        }
        context.startActivity(intent);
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
        if (params != null) {
            for (final Map.Entry<String, String> param : params.entrySet()) {
                url.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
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
     * @return a new {@link FragmentStack} of the activity's web pages, with the id web_view_frame.
     */
    public static FragmentStack getFragmentStackFromLayout(Activity activity) {
        return (FragmentStack) LayoutInflater.from(activity).inflate(R.layout.r1_fragment_stack, null);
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
}
