/*
 * Builds the bottom-navigation tab for the context-switcher stack. The constructor reads a
 * WeblabHelper treatment string once, and that value drives two choices. It picks which of four
 * layouts getLayoutId returns, together with mShowLabel. It also decides whether an icon animator
 * is built. When one is built, it gets a TabIconAnimDataStore backed by a private
 * SharedPreferences file, the system clock, a main-looper Handler and the metrics logger. The
 * static isEnabled is a separate flavor-and-marketplace check; the constructor itself does not
 * consult it.
 */
package com.amazon.mShop.chrome.bottomtabs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.gno.GNOUtils;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.util.TabIconAnimDataStore;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.time.Clock;
import java.util.Arrays;
import java.util.List;

/**
 * ContextSwitcher Tab Controller
 */
@Keep
public class ContextSwitcherTabController extends BaseTabController {
    /**
     * Name of the SharedPreferences file that stores this tab's animation state. It differs from
     * the Inspire tab's file name, so the two animators keep separate stored data.
     */
    static final String CS_SHARED_PREFS_FILE = "cs_anim_data_store";
    /**
     * Fixed sort value returned by getOrder, compared against the other controllers' values: home
     * 10, inspire 15 or 25, me 20, this 26, hamburger 40.
     */
    static final int CONTEXT_SWITCHER_TAB_ORDER = 26;

    /**
     * Null when the treatment is null or animation is not enabled for it; getTabAnimator returns
     * that null unchanged.
     */
    private final ContextSwitcherTabAnimationController mTabAnimator;
    /**
     * Read once per instance, so getLayoutId and createAnimationController both decide from the
     * same value for the object's whole life.
     */
    private final String iconAnimationTreatment;

    /**
     * Context Switcher tab is enabled only for supported app flavors in the supported marketplace.
     *
     * @return true if enabled, false otherwise
     */
    public static boolean isEnabled() {
        // Short-circuits, so the marketplace lookup only happens for a supported flavor.
        return isFlavorSupported() && isEnabledInCurrentMarket();
    }

    private static boolean isFlavorSupported() {
        // Exact, case-sensitive membership test; a null or unlisted flavor yields false.
        List<String> supportedFlavors = Arrays.asList("blendersPride", "betaProgram");
        String currentFlavor = GNOUtils.getCurrentFlavor();
        return (supportedFlavors.contains(currentFlavor));
    }

    private static boolean isEnabledInCurrentMarket() {
        // The literal is on the left, so a null marketplace id gives false instead of throwing.
        // The localization service and its current marketplace must still be non-null.
        return "A21TJRUUN4KGV".equals(ShopKitProvider.getService(Localization.class)
                .getCurrentMarketplace().getObfuscatedId());
    }

    public ContextSwitcherTabController() {
        super();
        mStackName = BottomTabStack.CONTEXT_SWITCHER.name();
        // Kept in a field for getLayoutId and also passed straight to createAnimationController on
        // the next line.
        iconAnimationTreatment = WeblabHelper.getContextSwitcherIconAnimationTreatmentWithTrigger();
        mTabAnimator = createAnimationController(iconAnimationTreatment);
    }

    @Override
    protected int getLayoutId() {
        // Example: label shown and icon change enabled gives
        // bottom_tab_context_switcher_with_label_v2; label hidden and icon change disabled gives
        // bottom_tab_context_switcher.
        if (WeblabHelper.isContextSwitcherIconChangeEnabled(iconAnimationTreatment)) {
            return (mShowLabel) ? R.layout.bottom_tab_context_switcher_with_label_v2
                    : R.layout.bottom_tab_context_switcher_v2;
        }
        return (mShowLabel) ? R.layout.bottom_tab_context_switcher_with_label :
                R.layout.bottom_tab_context_switcher;
    }

    @Override
    protected TabAnimator getTabAnimator() {
        return mTabAnimator;
    }

    @Override
    protected ImageView getTabIcon() {
        // mTabButtonView must already be set or this dereference throws; returns null when the id
        // is missing or the found view is not an ImageView.
        final View headerView = mTabButtonView.findViewById(R.id.bottom_tab_button_icon_cs);
        return (headerView instanceof ImageView) ? (ImageView) headerView : null;
    }

    protected ContextSwitcherTabAnimationController createAnimationController(final String iconAnimationTreatment) {
        ContextSwitcherTabAnimationController tabAnimator = null;
        // The null check runs first, so WeblabHelper never receives a null treatment; either
        // failing condition leaves the result null.
        if (iconAnimationTreatment != null && WeblabHelper.isContextSwitcherIconAnimationEnabled(iconAnimationTreatment)) {
            //Create the Tab icon Animator with the Shared Preferences
            final SharedPreferences sharedPreferences =
                    ShopKitProvider.getService(ContextService.class).getAppContext()
                            .getSharedPreferences(CS_SHARED_PREFS_FILE, Context.MODE_PRIVATE);
            // Wrapping SharedPreferences lets stored animation data survive app restarts.
            final TabIconAnimDataStore tabIconAnimDataStore =
                    new TabIconAnimDataStore(sharedPreferences);

            // The Handler is bound to the main looper, so anything the animator posts through it
            // runs on the UI thread.
            tabAnimator =
                    new ContextSwitcherTabAnimationController(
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
        return "com.amazon.mShop.chrome:string/accessibility_bottomNav_context_switcher";
    }

    /*
     * Tab Orders for the variants
     */
    @Override
    public int getOrder() {
        // Constant for every instance, unlike the Inspire tab whose order depends on a variant.
        return CONTEXT_SWITCHER_TAB_ORDER;
    }
}
