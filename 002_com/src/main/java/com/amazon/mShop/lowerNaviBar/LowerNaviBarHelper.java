package com.amazon.mShop.lowerNaviBar;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mobile.mash.navigate.FragmentStack;

import java.lang.reflect.Method;

/**
 * Accesses the optional lower navi bar feature through reflection, so that builds without it
 * still work.
 *
 */
public class LowerNaviBarHelper {

    private static final String CLASS_LOWER_NAVI_BAR =
            "com.amazon.mShop.lowerNaviBar.NaviBarView";

    private static final String METHOD_APPLY_LOWER_NAVI_BAR = "applyLowerNaviBar";
    private static final String METHOD_UPDATE_LOWER_NAVI_BAR = "updateLowerNaviBar";
    private static final String METHOD_HAS_LOWER_NAVI_BAR =
            "hasLowerNaviBar";
    private static final String METHOD_GET_ACTION_BAR_FOR_LOWER_NAVI_BAR_MODE =
            "getActionBarForLowerNaviBarMode";
    private static final String METHOD_GET_CHROME_ACTION_BAR_VIEW_FOR_LOWER_NAVI_BAR_MODE =
            "getChromeActionBarViewForLowerNaviBarMode";
    private static final String METHOD_GET_CATEGORY_BROWSE_JOHNNY_WALKER_ACTIVITY =
            "getCategoryBrowseJohnnyWalkerActivity";

    public static final String CN_CATEGORY_BROWSE_URL = "https://www.shop.example/gp/cb";

    private static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;
    private static final String TAG = LowerNaviBarHelper.class.getSimpleName();

    private static final String ERROR_MESSAGE = "Reflection failed";
    private static Boolean sIsFeatureAvailableInBuild = null;
    
    private static boolean isFeatureAvailableInBuild() {
        if (sIsFeatureAvailableInBuild == null) {
            try {
                Class.forName(CLASS_LOWER_NAVI_BAR, false, LowerNaviBarHelper.class.getClassLoader());
                sIsFeatureAvailableInBuild = true;
            } catch (ClassNotFoundException e) {
                if (DEBUG) {
                    Log.i(TAG, "LowerNaviBar is not available in this build", e);
                }
                sIsFeatureAvailableInBuild = false;
            }
        }
        return sIsFeatureAvailableInBuild;
    }
    
    /**
     * @return true if lower navi bar is available for the current marketplace, false otherwise.
     */
    public static boolean isLowerNaviBarAvailable() {
        Marketplace currentMarketplace = PhoneLibShopKitModule.getComponent().getLocalization()
                .getCurrentMarketplace();

        return isFeatureAvailableInBuild() && "AAHKV2X7AFYLW".equals(currentMarketplace.getObfuscatedId());
    }

    /**
     * Returns true if the passed in activity has a lower navi bar.
     *
     * @param context the activity instance
     * @return True, if lower navi bar is found.
     */
    private static boolean hasLowerNaviBar(AmazonActivity context) {
        if (isLowerNaviBarAvailable()) {
            try {
                final Class naviBar = Class.forName(CLASS_LOWER_NAVI_BAR);
                final Method method = naviBar.getMethod(
                        METHOD_HAS_LOWER_NAVI_BAR, AmazonActivity.class);
                return (Boolean)method.invoke(null, context);
            } catch (final Exception e) {
                if (DEBUG) {
                    Log.e(TAG, ERROR_MESSAGE, e);
                }
            }
        }
        return false;
    }

    /**
     * Applies the lower navi bar UI for the given activity as well as wraps the original content
     * views.
     *
     * @param context the activity instance
     * @param originalContentView the original content view passed by ContentViewDecoratorService
     * @return The new view contains original content view and the Lower Navi Bar view.
     */
    public static View applyLowerNaviBar(AmazonActivity context, View originalContentView) {
        if (isLowerNaviBarAvailable()) {
            try {
                final Class naviBar = Class.forName(CLASS_LOWER_NAVI_BAR);
                final Method method = naviBar.getMethod(
                        METHOD_APPLY_LOWER_NAVI_BAR, AmazonActivity.class, View.class);
                return (View) method.invoke(null, context, originalContentView);
            } catch (final Exception e) {
                if (DEBUG) {
                    Log.e(TAG, ERROR_MESSAGE, e);
                }
            }
        }
        return null;
    }

    /**
     * Updates the Lower Navi bar for given activity if it's required.
     * @param context the activity to update.
     */
    public static void updateLowerNaviBar(AmazonActivity context) {
        if (isLowerNaviBarAvailable()) {
            try {
                final Class naviBar = Class.forName(CLASS_LOWER_NAVI_BAR);
                final Method method = naviBar.getMethod(
                        METHOD_UPDATE_LOWER_NAVI_BAR, AmazonActivity.class);
                method.invoke(null, context);
            } catch (final Exception e) {
                if (DEBUG) {
                    Log.e(TAG, ERROR_MESSAGE, e);
                }
            }
        }
    }

    /**
     * Return CategoryBrowseJohnnyWalkerActivity
     *
     * @param context the activity instance
     * @return the CategoryBrowseJohnnyWalkerActivity class, or null if it can't be obtained.
     */
    public static Class<?> getCategoryBrowseJohnnyWalkerActivity(Context context) {
        if (isLowerNaviBarAvailable()) {
            try {
                final Class naviBar = Class.forName(CLASS_LOWER_NAVI_BAR);
                final Method method = naviBar.getMethod(METHOD_GET_CATEGORY_BROWSE_JOHNNY_WALKER_ACTIVITY, Context.class);
                return (Class) method.invoke(null, context);
            } catch (final Exception e) {
                if (DEBUG) {
                    Log.e(TAG, ERROR_MESSAGE, e);
                }
            }
        }
        return null;
    }

    /**
     * Returns the custom ActionBar UI view if the activity stack to which the given activity belongs
     * has been notified that the lower navi bar is active AND the current activity does NOT have a
     * lower navi bar set. In another way, if the activity is a lower navi bar activity, or has
     * parent, or ancestor which is lower navi bar activity.
     *
     * @param context the activity instance
     * @return The custom ActionBar UI view.
     */
    public static View getActionBarForLowerNaviBarMode(Context context) {
        if (isLowerNaviBarAvailable()) {
            try {
                final Class naviBar = Class.forName(CLASS_LOWER_NAVI_BAR);
                final Method method = naviBar.getMethod(
                        METHOD_GET_ACTION_BAR_FOR_LOWER_NAVI_BAR_MODE, Context.class);
                return (View) method.invoke(null, context);
            } catch (final Exception e) {
                if (DEBUG) {
                    Log.e(TAG, ERROR_MESSAGE, e);
                }
            }
        }
        return null;
    }

    /**
     * Returns the custom ActionBar UI view if the activity stack to which the given activity belongs
     * has been notified that the lower navi bar is active.
     * @param context the activity instance
     * @return Chrome name view for ActionBar.
     */
    public static View getChromeActionBarViewForLowerNaviBarMode(Context context) {
        if (isLowerNaviBarAvailable()) {
            try {
                final Class naviBar = Class.forName(CLASS_LOWER_NAVI_BAR);
                final Method method = naviBar.getMethod(
                        METHOD_GET_CHROME_ACTION_BAR_VIEW_FOR_LOWER_NAVI_BAR_MODE, Context.class);
                return (View) method.invoke(null, context);
            } catch (final Exception e) {
                if (DEBUG) {
                    Log.e(TAG, ERROR_MESSAGE, e);
                }
            }
        }
        return null;
    }
    
    /**
     * Disable animation when show / hide fragment if lower navibar enabled.
     * @param activity the current activity instance
     * @param fragmentStack fragment stack corresponding to the activity.
     */
    public static void disableAnimationIfNecessary(AmazonActivity activity, FragmentStack fragmentStack) {
        if (fragmentStack != null && hasLowerNaviBar(activity)) {
            fragmentStack.setTransitionAnimationEnabled(false);
        }
    }
}
