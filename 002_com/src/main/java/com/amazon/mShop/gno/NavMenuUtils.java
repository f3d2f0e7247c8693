/*
 * Picks which navigation drawer and menu style the app uses, and supplies fonts and a tablet menu
 * fragment for it. The experiment snapshot, the three font Optionals and the tablet fragment class
 * sit in static fields. Each is filled on its first call and reused after that, so the answers
 * stay fixed for the life of the process. createGNODrawerInstance checks first whether the tablet
 * menu class exists, then the snapshot's menu type. getTabletGNOFragment uses the class that
 * isTabletMenuAvailableInBuild looked up to build the fragment by reflection.
 */
package com.amazon.mShop.gno;

import android.content.res.Resources;
import android.graphics.Typeface;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.AppChromeMetricsLogger;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.weblab.Weblab;
import com.google.common.base.Optional;

/**
 * Utility methods for navigational menu
 */
public class NavMenuUtils {
    private static final String TAG = NavMenuUtils.class.getSimpleName();
    /**
     * Null until getExperimentSnapshot first runs; after that the same snapshot is returned, so
     * the menu type cannot change while the process lives.
     */
    private static NavMenuExperimentSnapshot sNavMenuExperimentSnapshot;

    /**
     * For each font field, null means not yet tried and absent means loading failed; the failure
     * is cached, so the asset is never loaded again.
     */
    private static Optional<Typeface> mRegularFontOptional;
    private static Optional<Typeface> mLightItalicFontOptional;
    private static Optional<Typeface> mLightFontOptional;
    /**
     * Null until isTabletMenuAvailableInBuild first runs; present only when the named class was
     * found and is a subclass of AbstractGNOFragment.
     */
    private static Optional<? extends Class<? extends AbstractGNOFragment>> sGelflingFragmentClazzOptional;

    /**
     * A snapshot of current app navigation menu experiment
     *
     * The snapshot is taken on first use and cached afterwards.
     */
    public static NavMenuExperimentSnapshot getExperimentSnapshot() {
        if (sNavMenuExperimentSnapshot == null) {
            final Resources resources = AndroidPlatform.getInstance().getApplicationContext().getResources();
            // The build flag is read from resources only once, when the snapshot is created, and
            // the snapshot is built from it.
            final boolean isAvailableInBuild = resources.getBoolean(R.bool.config_new_menu_enabled_in_build);
            sNavMenuExperimentSnapshot = new NavMenuExperimentSnapshot(isAvailableInBuild);
            // The ref marker is logged only on the call that creates the snapshot, and only if the
            // build allows the new menu.
            if (isAvailableInBuild) {
                AppChromeMetricsLogger.getInstance().logRefMarker(sNavMenuExperimentSnapshot.getMenuType().getRefmarker());
            }
        }
        return sNavMenuExperimentSnapshot;
    }

    /**
     * Locks the activity's navigation drawer, open or closed.
     */
    public static void lockGNODrawer(AmazonActivity activity, boolean opened) {
        activity.getGNODrawer().lock(opened);
    }

    public static void unlockGNODrawer(AmazonActivity activity) {
        activity.getGNODrawer().unlock();
    }

    public static GNODrawer createGNODrawerInstance(AmazonActivity activity) {
        final GNODrawer drawer;
        // The order decides the drawer: the tablet drawer wins whenever its fragment class exists,
        // whatever the menu type; NEW_STYLE_CONSOLIDATED gets the two-level drawer; every other
        // type, DEFAULT included, gets the legacy drawer.
        if (isTabletMenuAvailableInBuild()) {
            drawer = new GNOTabletDrawer(activity);
        } else if (getMenuType() == MenuType.NEW_STYLE_CONSOLIDATED) {
            drawer = new GNOTwoLevelDrawer(activity);
        } else {
            drawer = new LegacyGNODrawer(activity);
        }
        return drawer;
    }

    /**
     * @return if the menu type is not the default one
     */
    public static boolean isNewNavMenuEnabled() {
        // Any non-DEFAULT type counts as the new menu, NEW_STYLE_CONSOLIDATED included.
        return getExperimentSnapshot().getMenuType() != MenuType.DEFAULT;
    }

    /**
     * @return if link tree menu is enabled.
     */
    public static boolean isLinkTreeNavMenu() {
        // Calling equals on the literal means a null treatment gives false rather than an
        // exception.
        return "T1".equals(Weblab.APPNAV_ANDROID_LINKTREE_MENU.getWeblab().getTreatmentAssignment());
    }

    public static MenuType getMenuType() {
        return getExperimentSnapshot().getMenuType();
    }

    /**
     * @return if new menu is enabled and the user is signed-out.
     */
    public static boolean shouldHideSignInOutMenuItem() {
        // For example, the new menu with no account gives true; the DEFAULT menu gives false
        // whether or not the user is signed in.
        return isNewNavMenuEnabled() && !SSOUtil.hasAmazonAccount();
    }

    public static Optional<Typeface> getAmazonEmberRegularFont() {
        if (mRegularFontOptional == null) {
            try {
                // Any exception, such as a missing asset, becomes absent, so callers must check
                // isPresent before they use the Typeface.
                mRegularFontOptional = Optional.of(Typeface.createFromAsset(AndroidPlatform.getInstance().getApplicationContext().getAssets(),"fonts/amazonember_rg.ttf"));
            } catch (Exception e) {
                mRegularFontOptional = Optional.absent();
            }
        }
        return mRegularFontOptional;
    }

    public static Optional<Typeface> getAmazonEmberLightItalicFont() {
        if (mLightItalicFontOptional == null) {
            try {
                mLightItalicFontOptional = Optional.of(Typeface.createFromAsset(AndroidPlatform.getInstance().getApplicationContext().getAssets(),"fonts/amazonember_ltit.ttf"));
            } catch (Exception e) {
                mLightItalicFontOptional = Optional.absent();
            }
        }
        return mLightItalicFontOptional;
    }

    public static Optional<Typeface> getAmazonEmberLightFont() {
        if (mLightFontOptional == null) {
            try {
                mLightFontOptional = Optional.of(Typeface.createFromAsset(AndroidPlatform.getInstance().getApplicationContext().getAssets(),"fonts/amazonember_lt.ttf"));
            } catch (Exception e) {
                mLightFontOptional = Optional.absent();
            }
        }
        return mLightFontOptional;
    }

    public static boolean isTabletMenuAvailableInBuild() {
        if (sGelflingFragmentClazzOptional == null) {
            try {
                // asSubclass throws ClassCastException if the class does not extend
                // AbstractGNOFragment; that exception is not caught, so it propagates and the
                // field stays null.
                sGelflingFragmentClazzOptional = Optional.of(Class.forName("com.amazon.mShop.navigationmenu.gno.GNOFragment").asSubclass(AbstractGNOFragment.class));
            } catch (ClassNotFoundException e) {
                sGelflingFragmentClazzOptional = Optional.absent();
            }
        }
        return sGelflingFragmentClazzOptional.isPresent();
    }

    static Optional<? extends AbstractGNOFragment> getTabletGNOFragment() {
        Optional<? extends AbstractGNOFragment> fragmentOptional = Optional.absent();
        // This call fills the class field, so the get() below runs only when the class was found.
        if (isTabletMenuAvailableInBuild()) {
            try {
                // Each call builds a new fragment through the no-arg constructor; if that fails,
                // the error is logged and absent is returned.
                fragmentOptional = Optional.of(sGelflingFragmentClazzOptional.get().newInstance());
            } catch (InstantiationException e) {
                DebugUtil.Log.e(TAG, "Unable to initialize GNOFragment for Gelfling menu. It shouldn't have happened.", e);
            } catch (IllegalAccessException e) {
                DebugUtil.Log.e(TAG, "Unable to access GNOFragment for Gelfling menu. It shouldn't have happened.", e);
            }
        }
        return fragmentOptional;
    }
}
