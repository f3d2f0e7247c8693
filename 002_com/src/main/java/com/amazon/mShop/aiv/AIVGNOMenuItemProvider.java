package com.amazon.mShop.aiv;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.gno.GNODebugSettingsActivity;
import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.gno.GNODrawerItem;
import com.amazon.mShop.gno.GNODrawerItemGroup;
import com.amazon.mShop.gno.GNODrawerItemHideable;
import com.amazon.mShop.gno.GNODrawerItemSimple;
import com.amazon.mShop.gno.GNODrawerItemSubHeaderHideable;
import com.amazon.mShop.gno.LegacyGNODrawer;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.util.Maps;
import com.amazon.mShop.weblab.Weblab;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Holds the GNO menu items needed to support Android AIV.
 */
public class AIVGNOMenuItemProvider {

    public static final String MENU_ITEM_AIV = "mshop:aiv";
    /**
     * Every child id is this prefix plus a suffix, e.g. "mshop:aiv/" + "settings" gives
     * "mshop:aiv/settings".
     */
    private static final String MENU_ITEM_ID_PREFIX = MENU_ITEM_AIV + "/";

    // Sub Items
    private static final String MENU_ITEM_SETTINGS_SUFFIX = "settings";
    /**
     * This equals the id SubItem.SETTINGS builds, because both use MENU_ITEM_SETTINGS_SUFFIX.
     * Changing either keeps them in step.
     */
    public static final String MENU_ITEM_SETTINGS = MENU_ITEM_ID_PREFIX + MENU_ITEM_SETTINGS_SUFFIX;

     /* Treatments */

    private static final String TREATMENT_1 = "T1";

    /* Callbacks */

    // Callable that hides the item when the BANKSY weblab is T1 (visible only outside the treatment)
    private static final Callable<Boolean> NONBANKSY_MENU_ITEM_CALLABLE =
                                                        new AIVToggleBanksyMenuItemCallable(false);

    // Callable that hides the item unless the BANKSY weblab is T1 (visible only in the treatment)
    private static final Callable<Boolean> BANKSY_MENU_ITEM_CALLABLE =
                                                        new AIVToggleBanksyMenuItemCallable(true);

    /* Constants */

    private static final ImmutableList<? extends MenuItemMaker> MENU_ITEMS =
            ImmutableList.of(
                    // Main AIV items
                    SubItem.HOME,
                    SubItem.TV,
                    SubItem.MOVIES,
                    SubItem.WATCHLIST,
                    SubItem.LIBRARY,

                    // Prime TV section
                    SubSubHeader.PRIME_TV_HEADER,
                    SubItem.PRIME_TV_TOP,
                    SubItem.PRIME_TV_KIDS,
                    SubItem.PRIME_TV_GENRES,

                    // Prime Movies section
                    SubSubHeader.PRIME_MOVIE_HEADER,
                    SubItem.PRIME_MOVIE_TOP,
                    SubItem.PRIME_MOVIE_KIDS,
                    SubItem.PRIME_MOVIE_GENRES,

                    // TV section
                    SubSubHeader.TV_HEADER,
                    SubItem.LATEST_TV,
                    SubItem.POPULAR_TV,
                    SubItem.KIDS_TV,
                    SubItem.GENRES_TV,

                    // Movies section
                    SubSubHeader.MOVIES_HEADER,
                    SubItem.NEW_MOVIE,
                    SubItem.POPULAR_MOVIE,
                    SubItem.KIDS_MOVIE,
                    SubItem.GENRES_MOVIE,

                    // More section
                    SubSubHeader.MORE_HEADER,
                    SubItem.SETTINGS,
                    SubItem.HELP);

    /**
     * Creates a GNODrawerItem tree for AIV.
     *
     * @param context the context to use for getting strings and stuff
     * @return the root GNODrawerItem for AIV
     */
    public GNODrawerItem getMenuItems(final Context context) {
        Preconditions.checkNotNull(context, "context");

        // Hiding the root group through AIVHiddenCallable controls the whole AIV subtree. Each
        // child below also carries its own hidden callable where one is set.
        final GNODrawerItemGroup.Builder gnoItemGroupBuilder =
                GNODrawerItemGroup.builder(context, MENU_ITEM_AIV)
                .withText(R.string.mshop_nav_menu_aiv)
                .withRefMarker("nav_m_av")
                .withListener(new NavigateToTargetClickListener(AppNavigator.Target.aiv_gateway))
                .withIsHiddenCallable(new AIVHiddenCallable());


       // Children are added in MENU_ITEMS order, which is the order they appear in the drawer.
       // Each call builds new items from the enum constants.
       for (MenuItemMaker menu_item : MENU_ITEMS) {
           gnoItemGroupBuilder.withChild(menu_item.buildItem(context));
       }
        return gnoItemGroupBuilder.build();
    }

    /**
     * A shared interface lets MENU_ITEMS mix SubItem and SubSubHeader constants in one ordered
     * list.
     */
    private interface MenuItemMaker {     //Implemented by enums
        public GNODrawerItem buildItem(final Context context);
    }

    /**
     * Enum defining how the sub sub headers below the root GNO item should look and behave.
     */
   enum SubSubHeader implements MenuItemMaker {

        // Sub Header
        TV_HEADER (
                "header_tv",
                R.string.mshop_nav_menu_aiv_tv,
                NONBANKSY_MENU_ITEM_CALLABLE),
        MOVIES_HEADER (
                "header_mov",
                R.string.mshop_nav_menu_aiv_mov,
                NONBANKSY_MENU_ITEM_CALLABLE),
        PRIME_TV_HEADER (
                "header_prime_tv",
                R.string.mshop_nav_menu_aiv_prime_tv,
                NONBANKSY_MENU_ITEM_CALLABLE),
        PRIME_MOVIE_HEADER (
                "header_prime_mov",
                R.string.mshop_nav_menu_aiv_prime_mov,
                NONBANKSY_MENU_ITEM_CALLABLE),
        /**
         * MORE_HEADER has no hidden callable, so this class never hides it. SETTINGS and HELP
         * below it are likewise shown under every treatment.
         */
        MORE_HEADER (
                "header_more",
                R.string.mshop_nav_menu_aiv_more);

        private final String mIdSuffix;
        private final int mTextResId;
        private final Callable<Boolean> mIsHiddenCallable;

        private SubSubHeader(final String idSuffix, final int textResId) {
            // Delegates with a null callable, so buildItem skips withIsHiddenCallable.
            this(idSuffix, textResId, (Callable) null);
        }

        private SubSubHeader(
                final String idSuffix, final int textResId, final Callable<Boolean> isHiddenCallable) {
            mIdSuffix = idSuffix;
            mTextResId = textResId;
            mIsHiddenCallable = isHiddenCallable;
        }

        @Override
        public GNODrawerItem buildItem(final Context context) {
            final String id = MENU_ITEM_ID_PREFIX + mIdSuffix;

            final GNODrawerItemSubHeaderHideable.Builder builder =
                    GNODrawerItemSubHeaderHideable.builder(context, id)
                            .withText(mTextResId)
                            .withType(GNODrawerItem.Type.SUB_SUB_HEADER);

            // Without a callable the builder is left at its own default visibility.
            if (mIsHiddenCallable != null) {
                builder.withIsHiddenCallable(mIsHiddenCallable);
            }

            return builder.build();
        }
    }

    /**
     * Enum defining how the GNODrawerItem's which are the child items of the root GNO item should
     * look and behave.
     *
     */
    enum SubItem implements MenuItemMaker {

        //SubItem
        HOME(
                "vh",
                R.string.mshop_nav_menu_aiv_videos_home,
                R.string.mshop_nav_menu_aiv_url,
                "nav_m_av_vh"),
        /**
         * TV and MOVIES show only under the Banksy treatment. The section headers and section
         * items show only outside it.
         */
        TV(
                "tv",
                R.string.mshop_nav_menu_aiv_tv_all,
                R.string.mshop_nav_menu_aiv_tv_url,
                BANKSY_MENU_ITEM_CALLABLE,
                "nav_m_av_tv"),
        MOVIES(
                "movies",
                R.string.mshop_nav_menu_aiv_movies_all,
                R.string.mshop_nav_menu_aiv_mov_url,
                BANKSY_MENU_ITEM_CALLABLE,
                "nav_m_av_mov"),
        WATCHLIST(
                "wl",
                R.string.mshop_nav_menu_aiv_wl,
                R.string.mshop_nav_menu_aiv_wl_url,
                "nav_m_av_yw"),
        LIBRARY(
                "yvl",
                R.string.mshop_nav_menu_aiv_yvl,
                R.string.mshop_nav_menu_aiv_yvl_url,
                "nav_m_av_yvl"),

        //SUB SUB Items
        //TV Section
        LATEST_TV (
                "tv_latest",
                R.string.mshop_nav_menu_aiv_tv_latest,
                R.string.mshop_nav_menu_aiv_tv_latest_url,
                NONBANKSY_MENU_ITEM_CALLABLE,
                "nav_m_av_tvl"),
        POPULAR_TV (
                "tv_pop",
                R.string.mshop_nav_menu_aiv_tv_pop,
                R.string.mshop_nav_menu_aiv_tv_pop_url,
                NONBANKSY_MENU_ITEM_CALLABLE,
                "nav_m_av_tvp"),
        KIDS_TV (
                "tv_kids",
                R.string.mshop_nav_menu_aiv_tv_kids,
                R.string.mshop_nav_menu_aiv_tv_kids_url,
                NONBANKSY_MENU_ITEM_CALLABLE,
                "nav_m_av_tvk"),
        GENRES_TV (
                "tv_genres",
                R.string.mshop_nav_menu_aiv_tv_genres,
                R.string.mshop_nav_menu_aiv_tv_genres_url,
                NONBANKSY_MENU_ITEM_CALLABLE,
                "nav_m_av_tvg"),

        //Movies Section
        NEW_MOVIE (
                "mov_new",
                R.string.mshop_nav_menu_aiv_mov_new,
                R.string.mshop_nav_menu_aiv_mov_new_url,
                NONBANKSY_MENU_ITEM_CALLABLE,
                "nav_m_av_sml"),
        POPULAR_MOVIE (
                "mov_pop",
                R.string.mshop_nav_menu_aiv_mov_pop,
                R.string.mshop_nav_menu_aiv_mov_pop_url,
                NONBANKSY_MENU_ITEM_CALLABLE,
                "nav_m_av_smp"),
        KIDS_MOVIE (
                "mov_kids",
                R.string.mshop_nav_menu_aiv_mov_kids,
                R.string.mshop_nav_menu_aiv_mov_kids_url,
                NONBANKSY_MENU_ITEM_CALLABLE,
                "nav_m_av_smk"),
        GENRES_MOVIE (
                "movie_genres",
                R.string.mshop_nav_menu_aiv_movie_genres,
                R.string.mshop_nav_menu_aiv_movie_genres_url,
                NONBANKSY_MENU_ITEM_CALLABLE,
                "nav_m_av_smg"),
        //More section
        SETTINGS(
                MENU_ITEM_SETTINGS_SUFFIX,
                R.string.mshop_nav_menu_aiv_more_settings,
                AppNavigator.Target.aiv_settings,
                "nav_m_av_se"),
        HELP(
                "help",
                R.string.mshop_nav_menu_aiv_more_help,
                AppNavigator.Target.aiv_help,
                "nav_m_av_hp"),

        //Prime TV Section
        PRIME_TV_TOP(
                "prime_tv_top",
                R.string.mshop_nav_menu_aiv_prime_tv_top,
                R.string.mshop_nav_menu_aiv_prime_tv_top_url,
                NONBANKSY_MENU_ITEM_CALLABLE,
                "nav_m_av_pt"),
        PRIME_TV_KIDS(
                "prime_tv_kids",
                R.string.mshop_nav_menu_aiv_prime_kids_tv,
                R.string.mshop_nav_menu_aiv_prime_kids_tv_url,
                NONBANKSY_MENU_ITEM_CALLABLE,
                "nav_m_av_pk"),
        PRIME_TV_GENRES(
                "prime_tv_genres",
                R.string.mshop_nav_menu_aiv_tv_prime_genres,
                R.string.mshop_nav_menu_aiv_tv_prime_genres_url,
                NONBANKSY_MENU_ITEM_CALLABLE,
                "nav_m_av_pg"),

        //Prime Movie Section
        PRIME_MOVIE_TOP(
                "prime_mov_top",
                R.string.mshop_nav_menu_aiv_prime_mov_top,
                R.string.mshop_nav_menu_aiv_prime_mov_top_url,
                NONBANKSY_MENU_ITEM_CALLABLE,
                "nav_m_av_mt"),

        PRIME_MOVIE_KIDS(
                "prime_mov_kids",
                R.string.mshop_nav_menu_aiv_prime_kids_mov,
                R.string.mshop_nav_menu_aiv_prime_kids_mov_url,
                NONBANKSY_MENU_ITEM_CALLABLE,
                "nav_m_av_mk"),

        PRIME_MOVIE_GENRES(
                "prime_movie_genres",
                R.string.mshop_nav_menu_aiv_movie_prime_genres,
                R.string.mshop_nav_menu_aiv_movie_prime_genres_url,
                NONBANKSY_MENU_ITEM_CALLABLE,
                "nav_m_av_mg");

        private final String mIdSuffix;
        private final int mTextResId;
        private final GNODrawerItemSimple.GNOItemOnClickListener mOnClickListener;
        private final Callable<Boolean> mIsHiddenCallable;
        private final String mRefMarker;

        /**
         * URL items built here have no hidden callable, as with HOME, WATCHLIST and LIBRARY.
         */
        private SubItem(final String idSuffix, final int textResId, final int urlId, final String refMarker) {
            this(idSuffix, textResId, urlId, (Callable) null, refMarker);
        }

        /**
         * Target-based items navigate through AppNavigator instead of a webview URL and never get
         * a hidden callable.
         */
        private SubItem(
                final String idSuffix,
                final int textResId,
                final AppNavigator.Target target,
                final String refMarker) {
            mIdSuffix = idSuffix;
            mTextResId = textResId;
            mOnClickListener = new NavigateToTargetClickListener(target);
            mIsHiddenCallable = null;
            mRefMarker = refMarker;
        }

        private SubItem(
                final String idSuffix,
                final int textResId,
                final int urlId,
                final Callable<Boolean> isHiddenCallable,
                final String refMarker) {
            mIdSuffix = idSuffix;
            mTextResId = textResId;
            // The URL resource id is stored, not the string, so it is resolved against the calling
            // activity's resources at click time.
            mOnClickListener = new NavigateToUrlClickListener(urlId);
            mIsHiddenCallable = isHiddenCallable;
            mRefMarker = refMarker;
        }

        @Override
        public GNODrawerItem buildItem(final Context context) {
            final String id = MENU_ITEM_ID_PREFIX + mIdSuffix;

            final GNODrawerItemHideable.Builder builder =
                    GNODrawerItemHideable.builder(context, id)
                            .withText(mTextResId)
                            .withType(GNODrawerItem.Type.SUB_ITEM)
                            .withListener(mOnClickListener)
                            .withRefMarker(mRefMarker);

            // Only items given a callable can be toggled by the weblab. The rest rely on the
            // builder default.
            if (mIsHiddenCallable != null) {
                builder.withIsHiddenCallable(mIsHiddenCallable);
            }

            return builder.build();
        }
    }

    /**
     * A listener that kicks off a webview intent to the specified URL. The base URL will be used,
     * either the production URL or a value specified through GNODebugSettingsActivity if debugging
     * is enabled.
     */
    private static class NavigateToUrlClickListener implements GNODrawerItemSimple.GNOItemOnClickListener {

        private final int mUrlId;

        public NavigateToUrlClickListener(final int urlId) {
            mUrlId = urlId;
        }

        @Override
        public void onClick(final AmazonActivity callingActivity, final GNODrawer gnoDrawer) {
            // The URL is resolved on every click, so a debug override changed at runtime applies
            // to the next click.
            String baseUrl = callingActivity.getResources().getString(mUrlId);
            // In non-debug builds the resource URL is used unchanged.
            if (DebugSettings.DEBUG_ENABLED) {
                // If enabled, the debug settings activity contains overrides for webview urls.
                baseUrl = GNODebugSettingsActivity.getTargetUrlOverride(baseUrl);
            }

            // The toast shows the URL actually navigated to, after any override.
            if (DebugSettings.DEBUG_ENABLED && GNODebugSettingsActivity.isUrlToastEnabled()) {
                Toast.makeText(
                        callingActivity.getApplicationContext(),
                        baseUrl,
                        Toast.LENGTH_SHORT).show();
            }

            // forceClearHistory is false, so opening this URL does not ask the webview target to
            // clear its history.
            final Map<String, ?> parameters = Maps.of(
                    "url", baseUrl,
                    "forceClearHistory", false);
            AppNavigator.navigate(callingActivity, AppNavigator.Target.aiv_webview, parameters);
        }
    }

    /** A listener that kicks off an intent to the specified target. */
    private static class NavigateToTargetClickListener implements GNODrawerItemSimple.GNOItemOnClickListener {

        private final AppNavigator.Target mTarget;

        public NavigateToTargetClickListener(final AppNavigator.Target target) {
            mTarget = target;
        }

        @Override
        public void onClick(final AmazonActivity callingActivity, final GNODrawer gnoDrawer) {
            // Target navigation passes no parameters. The target decides its own content.
            AppNavigator.navigate(callingActivity, mTarget, null);
        }
    }
    /**
     * A Callable that determines whether the AIV GNO Menu item is hidden, based on AIV availability.
     */
    private static class AIVHiddenCallable implements Callable<Boolean> {
        /**
         * This tag is used for the initialization log line below.
         */
        private static final String TAG = "GNOMenuItemProviderDefault.AIVHiddenCallable";
        private final AIVAvailabilityUtils mAIVAvailabilityUtils;

        public AIVHiddenCallable() {
            // The availability utility is fetched once per callable. getMenuItems builds a new
            // callable each time it runs.
            mAIVAvailabilityUtils = AIVAvailabilityUtils.getInstance();
        }

        @Override
        public Boolean call() throws Exception {
            // The drawer asks whether the item is hidden, so this is the negation of visibility.
            return !isAIVMenuVisible();
        }

        /**
         * Returns the visibility of the AIV GNO Menu item based on AIV availability.
         * @return true if AIV item needs to be visible.
         */
        private boolean isAIVMenuVisible() {
            // Defaults to hidden, so the AIV root stays out of the drawer until initialization has
            // finished and reported AIV available.
            boolean visible = false;

            // While AIV is initializing, the item reports not visible and a refresh is queued. A
            // new callback instance is registered on every call made during initialization.
            if (!mAIVAvailabilityUtils.isAIVInitializing()) {
                visible = mAIVAvailabilityUtils.isAIVAvailable();
            } else {
                //GNO Items are changed here once we get the AIV InitializationCallback
                Log.i(TAG, "AIV initializing, queuing a " +
                        "callback to refresh GNO upon AIV init");
                // On completion the callback ignores the availability flag and only asks the
                // drawer adapter to update its visible items.
                mAIVAvailabilityUtils.registerAIVInitializationCallback(new UpdateGNOAIVAvailabilityCallback());
            }

            return visible;
        }
    }

    /**
     * A callback to be executed for updating the GNO Menu availability state when AIV
     * finishes initializing.
     */
    private static class UpdateGNOAIVAvailabilityCallback implements AIVInitializationCallback {

        /**
         * No state is held. Every instance does the same refresh.
         */
        public UpdateGNOAIVAvailabilityCallback() {
        }

        /**
         * When AIV finishes initializing, the visible GNO Menu items are refreshed.
         *
         * @param AIVAvailable whether AIV is available or not
         */
        @Override
        public void onAIVInitialized(final boolean AIVAvailable) {
            // Refresh the visible items of the GNO drawer
            LegacyGNODrawer.getGNOItemAdapter().updateVisibleItems();
        }
    }

    /**
     * A callable class that hides/shows the associated menu item based on whether the BANKSY
     * Android launch weblab is T1 or not. The constructor can be configured to show the
     * menu item either if the BANKSY branch is enabled or disabled, so it can be configured
     * for the logic for either treatment, branch and control.
     */
    private static class AIVToggleBanksyMenuItemCallable implements Callable<Boolean> {

        // Whether the menu item belongs to the BANKSY treatment. (e.g., if this is true, the menu
        // item will be visible if the weblab is T1/treatment)
        private boolean mBanksyMenuItem;

        public AIVToggleBanksyMenuItemCallable(final boolean banksySpecificMenuItem) {
            mBanksyMenuItem = banksySpecificMenuItem;
        }

        @Override
        public Boolean call() throws Exception {
            // The constant is the receiver, so a null assignment compares as not-T1 instead of
            // throwing. The match ignores case, so "t1" also counts as the treatment.
            final boolean banksyTreatmentActive = TREATMENT_1.equalsIgnoreCase(
                    Weblab.MSHOP_ANDROID_AIV_GNO_BANKSY.getWeblab().getTreatmentAssignment());
            // Returns the hidden flag, so true means hidden. Banksy items (mBanksyMenuItem true)
            // are hidden outside T1 and shown in T1; non-Banksy items are the reverse. For
            // example, true ^ true = false, so a Banksy item is shown under T1, and false ^ true =
            // true, so a non-Banksy item is hidden under T1.
            return mBanksyMenuItem ^ banksyTreatmentActive;
        }
    }
}
