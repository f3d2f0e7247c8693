package com.amazon.mShop.fresh;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidget;
import com.amazon.retailsearch.android.ui.buttons.AddToCartState;
import com.amazon.search.resources.query.RetailSearchQuery;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.collect.ImmutableSet;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * A class that has common code for getting/starting Fresh activities
 */
@Deprecated
public class FreshUtils {
    private static final String TAG = "FreshUtils";
    /**
     * Class names are resolved at runtime, so renaming or moving any of these Fresh classes
     * silently disables the matching delegate.
     */
    private static final String FRESH_SEARCH_ACTIVITY =
            "com.amazon.mShop.fresh.search.FreshSearchActivity";
    public static final String FRESH_DEBUG_ACTIVITY =
            "com.amazon.mShop.fresh.debug.FreshDebugActivity";
    private static final String FRESH_WIDGET_CLASS =
            "com.amazon.mShop.fresh.subnav.FreshSubnavWidget";
    private static final String ERROR_CALLING_FRESHLIB = "Exception thrown while calling TorriFenFreshLib";
    private static final String FRESH_NAVIGATION_CONTROLLER_CLASS = "com.amazon.mShop.fresh.FreshNavigationController";
    private static final String FRESH_PERSIST_SCOPE_CLASS = "com.amazon.mShop.fresh.search.FreshPersistedScope";
    private static final String SEARCH_CART_CALLBACK_CLASS = "com.amazon.retailsearch.interaction.AddToCartInteractionListener$SearchCartCallback";
    private static final String SEARCH_SCOPE_CONTROLLER_CLASS = "com.amazon.mShop.fresh.SearchScopeController";
    private static final String FRESH_CART_MANAGER = "com.amazon.mShop.fresh.cartbadging.FreshCartManager";
    private static final String FRESH_NOT_AVAILABLE = "Fresh is not available in this build";
    private static final String UPDATE_LISTENER_WITH_QUANTITY = "updateListenerWithQuantity";
    private static final String HANDLE_FRESH_SEARCH_SCOPING = "handleFreshSearchScoping";
    private static final String GET_INSTANCE = "getInstance";

    /**
     * Enum singleton whose constructor asks the ShopKit component to inject mLocalization, so
     * injection happens once, when INSTANCE is first touched.
     */
    public static enum ShopKitServiceHolder {
        INSTANCE;

        @Inject
        Localization mLocalization;
        ShopKitServiceHolder() {
            PhoneLibShopKitModule.getComponent().inject(this);
        }

        Localization getLocalization() {
            return mLocalization;
        }
    }

    // Cached result of the build check; null until first checked
    private static Boolean sIsFreshFeatureAvailableInThisBuild = null;
    private static final ImmutableSet<String> SUPPORTED_MARKETPLACES = new ImmutableSet.Builder<String>()
            .add("ATVPDKIKX0DER")
            .add("A1F83G8C2ARO7P")
            .add("A1VC38T7YXB528")
            .add("A1PA6795UKMFR9")
            .add("A21TJRUUN4KGV")
            .build();

    /**
     * Short-circuits on the build check, so Localization is never consulted when the Fresh classes
     * are absent. For example, if the class is present but the marketplace ID is not in the set,
     * the result is false.
     */
    public static boolean isFreshFeatureEnabled() {
        return isFreshFeatureAvailableInThisBuild() && inEligibleMarketplace();
    }

    /*
        Fresh feature is not available in the current marketplace if the current marketplace is not enabled.
        If the marketplace is not enabled, it's obfuscatedId is not the supported marketplaces set.
     */
    private static boolean inEligibleMarketplace() {
        final Localization localization = FreshUtils.ShopKitServiceHolder.INSTANCE.getLocalization();
        // Runs on every call, so a marketplace switch takes effect on the next check without any
        // cache reset.
        String currentMarketplaceId = localization.getCurrentMarketplace().getObfuscatedId();
        return SUPPORTED_MARKETPLACES.contains(currentMarketplaceId);
    }

    /*
        Checks whether the Fresh navigation controller class is part of this build.
     */
    private static boolean isFreshFeatureAvailableInThisBuild() {
        // The null sentinel means the class lookup runs at most until one result is stored;
        // afterwards the cached value is returned unchanged for the process lifetime.
        if (sIsFreshFeatureAvailableInThisBuild == null) {
            try {
                // Passing false for initialize loads the class without running its static
                // initializers; only its presence is tested.
                Class.forName(FRESH_NAVIGATION_CONTROLLER_CLASS, false, FreshUtils.class.getClassLoader());
                sIsFreshFeatureAvailableInThisBuild = true;
            } catch (ClassNotFoundException e) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.d(TAG, FRESH_NOT_AVAILABLE, e);
                }
                sIsFreshFeatureAvailableInThisBuild = false;
            }
        }

        return sIsFreshFeatureAvailableInThisBuild;
    }

    /*
        Delegates search scoping of the intent to the Fresh search scope controller.
     */
    public static void addSearchScoping(Intent intent) {
        if (isFreshFeatureEnabled()) {
            try {
                // Each call repeats the class, method and singleton lookups; nothing from
                // reflection is cached between calls.
                Class delegate = Class.forName(SEARCH_SCOPE_CONTROLLER_CLASS, false, FreshUtils.class.getClassLoader());
                Method method = delegate.getDeclaredMethod(GET_INSTANCE);
                //Retrieve singleton
                Object freshPersistedScope = method.invoke(null);
                //Apply search scoping to the intent
                Method getMethod = delegate.getDeclaredMethod("addSearchScoping", Intent.class);
                getMethod.invoke(freshPersistedScope, intent);
            } catch (Exception e) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.d(TAG, FRESH_NOT_AVAILABLE);
                }
            }
        }
    }

    /*
        Delegates adding a scoped search page to the Fresh search scope controller.
     */
    public static void addScopedSearchPage(String searchPhrase, String pageType, String asin, String serviceToken) {
        if (isFreshFeatureEnabled()) {
            try {
                Class delegate = Class.forName(SEARCH_SCOPE_CONTROLLER_CLASS, false, FreshUtils.class.getClassLoader());
                Method method = delegate.getDeclaredMethod(GET_INSTANCE);
                Object freshPersistedScope = method.invoke(null);
                // Four String parameters are looked up, so the argument order passed to invoke
                // must match addSearchScopedPage's declared order exactly.
                Method getMethod = delegate.getDeclaredMethod("addSearchScopedPage", String.class, String.class, String.class, String.class);
                getMethod.invoke(freshPersistedScope, searchPhrase, pageType, asin, serviceToken);
            } catch (Exception e) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.d(TAG, ERROR_CALLING_FRESHLIB, e);
                }
            }
        }
    }

    /*
        Hands the search query to the Fresh search scope controller.
     */
    public static void sendFreshSearchInfo(Intent intent, RetailSearchQuery retailSearchQuery) {
        if (isFreshFeatureEnabled()) {
            try {
                Class delegate = Class.forName(SEARCH_SCOPE_CONTROLLER_CLASS, false, FreshUtils.class.getClassLoader());
                Method method = delegate.getDeclaredMethod(GET_INSTANCE);
                Object freshPersistedScope = method.invoke(null);
                Method getMethod = delegate.getDeclaredMethod(HANDLE_FRESH_SEARCH_SCOPING, RetailSearchQuery.class);
                getMethod.invoke(freshPersistedScope, retailSearchQuery);
            } catch (Exception e) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.d(TAG, ERROR_CALLING_FRESHLIB, e);
                }

            }
        }
    }

    public static String getFreshAlias() {
        // Empty string is the result when Fresh is disabled or any reflective step fails.
        String freshAlias = "";
        if (isFreshFeatureEnabled()) {
            try {
                Class delegate = Class.forName(FRESH_NAVIGATION_CONTROLLER_CLASS, false, FreshUtils.class.getClassLoader());
                Method method = delegate.getDeclaredMethod(GET_INSTANCE);
                Object freshNavController = method.invoke(null);
                Method getMethod = delegate.getDeclaredMethod("getFreshAlias");
                // A null return from getFreshAlias passes through the cast as null rather than the
                // empty default.
                freshAlias = (String) getMethod.invoke(freshNavController);
            } catch (Exception e) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.w(TAG, FRESH_NOT_AVAILABLE, e);
                }
            }
        }
        return freshAlias;
    }

    public static ExternalSearchWidget getFreshWidget(Context context) {
        // Stays null when Fresh is disabled or construction fails, so callers must handle a
        // missing widget.
        ExternalSearchWidget widget = null;
        if (isFreshFeatureEnabled()) {
            try {
                Class loadedClass =
                        Class.forName(FRESH_WIDGET_CLASS, false, FreshUtils.class.getClassLoader());
                // getConstructor finds only a public constructor taking exactly a Context; any
                // other signature throws NoSuchMethodException, which is caught below.
                Constructor constructor = loadedClass.getConstructor(Context.class);
                widget = (ExternalSearchWidget) constructor.newInstance(context);
            } catch (Exception e) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.w(TAG, FRESH_NOT_AVAILABLE, e);
                }
            }
        }
        return widget;
    }

    /**
     * Returned as Object because the drawer item type lives in the optional Fresh code; callers
     * must cast it themselves.
     */
    public static Object getFreshGNOMenuItem(Context context) {
        Object freshDrawerItem = null;
        if (isFreshFeatureEnabled()) {
            try {
                Class loadedClass = Class.forName(
                    FRESH_NAVIGATION_CONTROLLER_CLASS,
                    false,
                    FreshUtils.class.getClassLoader());

                // retrieve singleton instance
                Method method = loadedClass.getDeclaredMethod(GET_INSTANCE);
                Object freshNavController = method.invoke(null);

                Method getMethod = loadedClass.getDeclaredMethod(
                        "getFreshGNODrawerItem", Context.class);
                freshDrawerItem = getMethod.invoke(freshNavController, context);
            } catch (Exception e) {

                if (DebugSettings.DEBUG_ENABLED) {
                    Log.w(TAG, FRESH_NOT_AVAILABLE, e);
                }
            }
        }

        return freshDrawerItem;
    }

    /**
     * Opens the activity only when Fresh is enabled and debug settings are on; otherwise it does
     * nothing.
     */
    public static void startFreshDebugActivity(Context context) {
        if (isFreshFeatureEnabled()) {
            if (DebugSettings.DEBUG_ENABLED) {
                Intent freshIntent = new Intent();
                // setClassName with a Context uses that context's package, so the debug activity
                // must be in the same application package.
                freshIntent.setClassName(context, FRESH_DEBUG_ACTIVITY);
                context.startActivity(freshIntent);
            }
        }
    }

    /**
     * Unlike the other delegates, this runs without isFreshFeatureEnabled; a build without the
     * cart manager ends in ClassNotFoundException, caught below, and the callback is not invoked
     * from here.
     */
    public static void makeAsyncRequestForAsinQuantity(String asin, String serviceToken, AddToCartState callback) {
        try {
            Class delegate = Class.forName(FRESH_CART_MANAGER, false, FreshUtils.class.getClassLoader());
            // Both methods are resolved before getInstance is invoked, so a missing
            // updateListenerWithQuantity fails without creating the singleton.
            Method method = delegate.getDeclaredMethod(GET_INSTANCE);
            //Request the quantity for the asin
            Method getMethod = delegate.getDeclaredMethod(UPDATE_LISTENER_WITH_QUANTITY, String.class,
                    String.class, AddToCartState.class);
            //Retrieve singleton
            Object freshCartManager = method.invoke(null);
            getMethod.invoke(freshCartManager, asin, serviceToken, callback);
        } catch (Exception e) {
            if (DebugSettings.DEBUG_ENABLED) {
                Log.w(TAG, ERROR_CALLING_FRESHLIB, e);
            }
        }
    }

    /**
     * Guarded like the others, so a build or marketplace without Fresh leaves any cache untouched.
     */
    public static void removeCache() {
        if (isFreshFeatureEnabled()) {
            try {
                Class delegate = Class.forName(FRESH_NAVIGATION_CONTROLLER_CLASS, false, FreshUtils.class.getClassLoader());
                Method method = delegate.getDeclaredMethod(GET_INSTANCE);
                Object freshNavController = method.invoke(null);
                Method getMethod = delegate.getDeclaredMethod("removeCache");
                getMethod.invoke(freshNavController);
            } catch (Exception e) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.w(TAG, FRESH_NOT_AVAILABLE, e);
                }
            }
        }
    }
}
