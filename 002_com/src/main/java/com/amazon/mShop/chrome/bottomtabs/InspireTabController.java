/*
 * Builds the Inspire bottom tab. Its order depends on a variant string passed to the constructor,
 * and its icon animator is created only when a WeblabHelper treatment enables it. Every
 * construction logs an impression ref marker before the animator is built, so the impression
 * counts even when animation is off. The static isEnabled requires cached session eligibility, a
 * phone that is not the business app, the one fixed marketplace id, and that export mode is off.
 * Unlike the other tabs, it uses one layout whatever mShowLabel is.
 */
package com.amazon.mShop.chrome.bottomtabs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.amazon.aee.resolver.EEResolverPublicUtils;
import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.gno.GNOUtils;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.inspireTab.InspireTabGating;
import com.amazon.mShop.util.TabIconAnimDataStore;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.time.Clock;

/**
 * Inspire Tab Controller
 */
@Keep
public class InspireTabController extends BaseTabController {
    static final int INSPIRE_TAB_ORDER = 15;
    /**
     * Ref-marker name logged once for each controller constructed.
     */
    static String INSPIRE_TAB_IMPRESSION = "inspire_tab_imp";
    /**
     * Separate preferences file from the context-switcher tab's, so the two tabs' animation state
     * does not mix.
     */
    static final String INSPIRE_SHARED_PREFS_FILE = "inspire_anim_data_store";

    private final InspireTabAnimationController mTabAnimator;
    /**
     * Starts at 15; only the constructor changes it.
     */
    private int mOrder = INSPIRE_TAB_ORDER;
    public InspireTabController(final String bottomNavTabVariant) {
        super();
        mStackName = BottomTabStack.INSPIRE.name();
        // Example: variant "T3" sets 25, placing the tab between Me (20) and the context switcher
        // (26). Any other value, including null, keeps 15.
        if ("T3".equals(bottomNavTabVariant)) {
            mOrder = 25;
        }
        // Runs on every construction, whether or not an animator is later created.
        LogMetricsUtil.getInstance().logRefMarker(INSPIRE_TAB_IMPRESSION, null, true);
        mTabAnimator = createAnimationController(WeblabHelper.getInspireIconAnimationTreatmentWithTrigger());
    }

    /**
     * Method to enable the Tab
     * @return true if enabled, false otherwise
     */
    public static boolean isEnabled() {
        // check if current session is eligible for inspire
        // check if the app flavor and the current market support the Inspire tab
        return  InspireTabGating.getInstance().getInspireEligibilityFromCache() &&
                isFlavorSupported() && isEnabledInCurrentMarket();
    }

    private static boolean isFlavorSupported() {
       // Rejects tablets and the business app; every other flavor passes.
       return !GNOUtils.isTablet() && !GNOUtils.isBusinessApp();
    }

    /**
     * Method to check if the tab is enabled for the selected market place
     * @return true if enabled, false otherwise
     */
    public static boolean isEnabledInCurrentMarket() {
        // The export-mode check runs only when the marketplace id matches; both must pass for
        // true.
        return "ATVPDKIKX0DER".equals(ShopKitProvider.getService(Localization.class)
                .getCurrentMarketplace().getObfuscatedId()) && !EEResolverPublicUtils.isExportMode();
    }

    /*
     * Tab Orders for the variants
     */
    @Override
    public int getOrder() {
        return mOrder;
    }

    @Override
    protected int getLayoutId() {
        // The same layout is used whether or not labels are shown.
        return R.layout.bottom_tab_inspire;
    }

    @Override
    protected TabAnimator getTabAnimator() {
        return mTabAnimator;
    }

    protected InspireTabAnimationController createAnimationController(final String iconAnimationTreatment) {
        InspireTabAnimationController tabAnimator = null;
        // A null treatment short-circuits the WeblabHelper check and leaves the animator null.
        if (iconAnimationTreatment != null && WeblabHelper.isInspireIconAnimationEnabled(iconAnimationTreatment)) {
            //Create the Tab icon Animator with the Shared Preferences
            final SharedPreferences sharedPreferences =
                    ShopKitProvider.getService(ContextService.class).getAppContext()
                            .getSharedPreferences(INSPIRE_SHARED_PREFS_FILE, Context.MODE_PRIVATE);
            // Backed by inspire_anim_data_store, so stored animation data persists across app
            // restarts.
            final TabIconAnimDataStore tabIconAnimDataStore =
                    new TabIconAnimDataStore(sharedPreferences);

            // Main-looper Handler: work the animator posts runs on the UI thread.
            tabAnimator =
                    new InspireTabAnimationController(
                            iconAnimationTreatment,
                            Clock.systemDefaultZone(),
                            tabIconAnimDataStore,
                            new Handler(Looper.getMainLooper()),
                            LogMetricsUtil.getInstance());
        }
        return tabAnimator;
    }

    @Override
    String getAccessibilityTextId() {
        return "com.amazon.mShop.chrome:string/accessibility_bottomNav_inspire";
    }
}
