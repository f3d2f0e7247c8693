/*
 * Builds and drives a bottom tab bar. getView inflates the tab layout once and fills it with the
 * visible TabExtension instances, sorted by their order. Navigation events arrive through
 * updateUI, which updates a hidden counter in the visibility manager, applies background and
 * indicator resources, and selects the tab whose stack name matches the new location. Tab
 * selection callbacks go back to the owning extension through a tab-to-extension map that every
 * rebuild replaces. Whether labels show depends on a runtime config for the locale and on a
 * strategy kept per screen orientation. getView must run after setChromeExtensionManager, since it
 * stores the context and layout that rebuilding, label and height changes depend on.
 */
package com.amazon.mShop.rendering;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.UiRenderingMode;
import com.amazon.mShop.chrome.bottomSearchBar.BottomSearchBarService;
import com.amazon.mShop.chrome.bottomSearchBar.BottomSearchBarUtil;
import com.amazon.mShop.chrome.bottomtabs.BaseTabController;
import com.amazon.mShop.chrome.bottomtabs.BottomTabAnimationController;
import com.amazon.mShop.chrome.bottomtabs.InspireTabController;
import com.amazon.mShop.chrome.extensions.BarExtension;
import com.amazon.mShop.chrome.extensions.BottomTabsExtensionComponent;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.chrome.extensions.MashEventBroadcastReceiverExtension;
import com.amazon.mShop.chrome.extensions.SoftKeyboardStateListenerV2;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.chrome.extensions.TabExtension;
import com.amazon.mShop.chrome.extensions.UpdateNotificationAggregatedListener;
import com.amazon.mShop.chrome.extensions.UpdateNotificationSource;
import com.amazon.mShop.chrome.layout.UIController;
import com.amazon.mShop.rendering.api.UiContentStyle;
import com.amazon.mShop.rendering.api.UiGenerator;
import com.amazon.mShop.rendering.api.UiParams;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigNotFoundException;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigListener;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.VisibilityManager;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.google.android.material.tabs.AmazonTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements several chrome roles at once: a bottom-fixed bar, a UI controller fed by navigation
 * changes, a receiver of event strings, and an aggregated listener for TabExtension updates, so
 * that an update to any tab rebuilds the whole bar.
 */
@Keep
public class BottomTabsBarV2 implements
        BarExtension.BottomFixed,
        UIController,
        UpdateNotificationSource,
        MashEventBroadcastReceiverExtension,
        ChromeExtensionManager.ChromeExtensionManagerAware,
        UpdateNotificationAggregatedListener<TabExtension>,
        SoftKeyboardStateListenerV2 {

    private static final String TAG = BottomTabsBarV2.class.getSimpleName();

    /**
     * Returned by isVisible and changed in the shown code only through setVisible, which
     * hideBottomNavBar also calls.
     */
    private boolean mVisible;
    private ViewGroup bottomTabsView ;
    private AmazonTabLayout mTabLayout;
    private ChromeExtensionManager mChromeExtensionManager;
    private UpdateNotificationSource.Publisher mPublisher;
    /**
     * Stays null until the first rebuildButtons call and gets a new map on every rebuild, which is
     * why the selection listener checks it for null.
     */
    private Map<TabLayout.Tab, TabExtension> mTabButtonExtensionMap;
    /**
     * Counts hide requests against the tracked navigation location; it is built with this bar as
     * its target.
     */
    private VisibilityManager<NavigationLocation> mVisibilityManager = new VisibilityManager<>(this);
    /**
     * Maps stack names to tabs and is rebuilt with the tab map; if two extensions share a stack
     * name, the later one in sorted order wins.
     */
    private Map<String, TabLayout.Tab> mStackNameTabMap = new HashMap<>();

    /**
     * Last stack name passed to selectTab, so repeated navigation to the same stack does nothing.
     */
    private String mSelectedStack;
    protected Context mContext;

    static final String CART_STACK = "CART";

    /**
     * Event names handled in onReceiveMashEvent: each hide name pairs with a show name, and the
     * reset name clears the hidden counter.
     */
    static final String APP_OVERLAYS_HIDE = "appOverlays.Hide";

    static final String APP_OVERLAYS_SHOW = "appOverlays.Show";

    static final String APP_OVERLAYS_RESET_COUNTER = "appOverlays.Reset";

    static final String NATIVE_BOTTOM_NAV_HIDE = "nativeBottomNav.Hide";

    static final String NATIVE_BOTTOM_NAV_SHOW = "nativeBottomNav.Show";

    private SkinConfig mSkinConfig;

    private SkinConfigListener mSkinConfigListener;

    /**
     * BottomTabsBar label experiment treatments
     */
    public enum LabelStrategy {
        SHOW_LABELS, // static, long-labeled icons
        HIDE_LABELS, // static, small icons, no labels
        UNDEFINED, // dynamic label behavior, initial state
        DISABLED // dynamic label behavior, disabled
    }

    @NonNull
    private final BottomTabsExtensionComponent mBottomTabsExtensionComponent;
    @NonNull
    private final BottomTabAnimationController mTabAnimationController;
    /**
     * Keyed by Configuration orientation constants. Both orientations start at UNDEFINED and
     * become SHOW_LABELS or HIDE_LABELS once applyCorrectLabelStrategy measures truncation for
     * that orientation.
     */
    public Map<Integer, LabelStrategy> mLabelStrategyMap;
    /**
     * Starts at DISABLED and is set by initializeLabels and updateLabelVisibility;
     * getHeightInPixels reads it to choose the bar height.
     */
    protected LabelStrategy currentLabelStrategy;
    private RuntimeConfigService runtimeConfigService;
    /**
     * Optional; when it is present, setVisible reports to it instead of to the publisher.
     */
    private final UpdateNotificationAggregatedListener<BarExtension.BottomFixed> mBottomFixedBarController;
    private SkinConfigService skinConfigService;

    public BottomTabsBarV2(@NonNull final BottomTabsExtensionComponent bottomTabsExtensionComponent, @NonNull BottomTabAnimationController tabAnimationController) {
        // Passes no bottom-fixed controller, so visibility changes go out only through the
        // publisher.
        this(bottomTabsExtensionComponent, tabAnimationController, null);
    }

    public BottomTabsBarV2(@NonNull final BottomTabsExtensionComponent bottomTabsExtensionComponent,
                           @NonNull BottomTabAnimationController tabAnimationController,
                           @Nullable UpdateNotificationAggregatedListener<BarExtension.BottomFixed> bottomFixedBarController) {
        mBottomTabsExtensionComponent = bottomTabsExtensionComponent;
        currentLabelStrategy = LabelStrategy.DISABLED;
        mLabelStrategyMap = new HashMap<>();
        // Both orientations start undecided, so the first label decision in each one comes from
        // measurement.
        mLabelStrategyMap.put(Configuration.ORIENTATION_PORTRAIT, LabelStrategy.UNDEFINED);
        mLabelStrategyMap.put(Configuration.ORIENTATION_LANDSCAPE, LabelStrategy.UNDEFINED);
        runtimeConfigService = ShopKitProvider.getService(RuntimeConfigService.class);
        skinConfigService = ShopKitProvider.getService(SkinConfigService.class);
        // Keeps a snapshot of the skin. The listener, held in a field, swaps in new skins and
        // recolors the indicator once the layout exists.
        mSkinConfig = skinConfigService.getSkinConfig();
        skinConfigService.addSkinConfigListener(mSkinConfigListener = new SkinConfigListener() {
            @Override
            public void skinConfigChanged(SkinConfig skinConfig) {
                mSkinConfig = skinConfig;
                if (mTabLayout != null) {
                    mTabLayout.setSelectedTabIndicatorColor(mSkinConfig.getSelectedTabIndicatorColor());
                }
            }
        });
        mTabAnimationController = tabAnimationController;
        mBottomFixedBarController = bottomFixedBarController;
    }

    @VisibleForTesting
    void setVisibilityManager(VisibilityManager<NavigationLocation> visibilityManager) {
        mVisibilityManager = visibilityManager;
    }

    @Keep
    public void hideBottomNavBar(boolean hide) {
        // hide=true calls setVisible(false), and the reverse.
        setVisible(!hide);
    }

    @Override
    public void setPublisher(UpdateNotificationSource.Publisher publisher) {
        mPublisher = publisher;
    }

    @Override
    public void updateUI(NavigationStateChangeEvent navStateChangeEvent) {
        NavigationLocation location = navStateChangeEvent.getFinalNavigationState().getLocation();
        Navigable navigable = location.getNavigable();

        // Only FragmentGenerator navigables provide parameters. Every other case gets an empty
        // Bundle, so the lookups below return their defaults, for example false for the hidden
        // flag.
        Bundle uiGeneratedParams = (navigable instanceof FragmentGenerator) ? ((UiGenerator) navigable).getParameters() : null;
        Bundle params = uiGeneratedParams != null ? uiGeneratedParams : new Bundle();

        // The location is tracked before any counting, so hide and lock requests from this event
        // apply to the new location.
        mVisibilityManager.setCurrentTrackedObject(location);

        // Only PUSH and STACK_SELECTION_UPDATE events add hide requests or locks; other event
        // types just apply the current state again.
        if (navStateChangeEvent.getEventType().equals(NavigationStateChangeEvent.EventType.PUSH)
                || navStateChangeEvent.getEventType().equals(NavigationStateChangeEvent.EventType.STACK_SELECTION_UPDATE)) {
            if (params.getBoolean("ui.bottomnav.hidden")) {
                mVisibilityManager.increaseHiddenCount();
            }

            // A MODAL content style locks visibility changes; a missing style counts as PAGE.
            if ( UiParams.getStyle(params, UiContentStyle.PAGE).equals(UiContentStyle.MODAL) ) {
                mVisibilityManager.lockChanges();
            }


        }

        // Applies the result of the counting and locking above right away.
        mVisibilityManager.updateVisibilityNow();

        // Dark mode styling needs all three flags. The mode comes from the parameters and falls
        // back to LightMode when it is missing or of another type.
        if (InspireTabController.isEnabled() && WeblabHelper.isInspireTabEnabled() &&
                WeblabHelper.isInspireTabDarkModeEnabled()) {
            Serializable serializable =  params.getSerializable("ui.bottomnav.colormode");
            UiRenderingMode mode = serializable instanceof UiRenderingMode ? (UiRenderingMode) serializable : UiRenderingMode.LightMode;
            switchColorMode(mode,  navigable);
        } else {
            applyBottomTabsBackgroundResources(navigable);
        }

        // The stack name of the final location drives both the indicator drawable and the tab
        // selection.
        String stackName = location.getNavigationStackInfo().getStackName();

        applyBottomTabIndicatorResources(stackName);

        selectTab(stackName);
    }

    /**
     * Does nothing before getView has built the views. Dark mode sets fixed background and
     * indicator colors; any other mode restores the border background and the skin's indicator
     * color. In either case every mapped tab extension receives the mode.
     */
    void switchColorMode(UiRenderingMode mode, Navigable navigable) {
        if (bottomTabsView == null || mTabLayout == null) {
            return;
        }
        if (mode == UiRenderingMode.DarkMode) {
            int darkModeBackgroundColor = ContextCompat.getColor(mContext, R.color.bottom_tabs_dark_mode_background);

            bottomTabsView.setBackgroundColor(darkModeBackgroundColor);

            int darkModeIndicatorColor = ContextCompat.getColor(mContext, R.color.bottom_tabs_dark_mode_item_selected);
            mTabLayout.setSelectedTabIndicatorColor(darkModeIndicatorColor);
        } else {
            applyBottomTabsBackgroundResources(navigable);
            mTabLayout.setSelectedTabIndicatorColor(mSkinConfig.getSelectedTabIndicatorColor());
        }
        for (TabExtension controller : mTabButtonExtensionMap.values()) {
            controller.updateTabItemColors(mode);
        }
    }

    public void applyBottomTabsBackgroundResources(Navigable navigable) {
        if (bottomTabsView == null) {
            return;
        }
        // The navigable decides which of the two border drawables to use for the bar background.
        if (BottomSearchBarUtil.shouldHideBottomTabsUpperBorder(navigable)) {
            bottomTabsView.setBackgroundResource(R.drawable.bottom_tab_border_background_jumper);
        } else {
            bottomTabsView.setBackgroundResource(R.drawable.bottom_tab_border_background);
        }
    }

    protected void applyBottomTabIndicatorResources(String stackName){
        // The indicator drawable changes only when the bottom search bar is enabled; the CART
        // stack gets its own drawable.
        if (mTabLayout != null && stackName != null && ShopKitProvider.getService(BottomSearchBarService.class).isBottomSearchBarEnabled()) {
            if (stackName.equals(CART_STACK)) {
                mTabLayout.setSelectedTabIndicator(R.drawable.cart_tab_bottom_indicator_jumper);
            } else {
                mTabLayout.setSelectedTabIndicator(R.drawable.bottom_indicator_jumper);
            }
        }
    }

    @Override
    public int getHeightInPixels(Resources resources) {
        // Only SHOW_LABELS gets the taller height; HIDE_LABELS, UNDEFINED and DISABLED all use the
        // narrow height.
        if (currentLabelStrategy == LabelStrategy.SHOW_LABELS){
            return resources.getDimensionPixelSize(R.dimen.bottom_tab_height_with_label);
        }
        return resources.getDimensionPixelSize(R.dimen.bottom_tab_height_narrow);
    }

    @Override
    public View getView(Context context) {
        // The view is inflated only once. Later calls return the same view even with another
        // context, and mContext keeps the first one.
        if (bottomTabsView == null) {
            bottomTabsView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.bottom_tabs_bar_v2, null);
            mContext = context;
            mTabLayout = bottomTabsView.findViewById(R.id.bottom_tab_nav_bar);

            // The first rebuild runs before the listeners below are attached, so tab additions in
            // that rebuild do not reach them; later rebuilds do.
            rebuildButtons();

            notifyTabsUpdated(mContext.getResources());

            mTabLayout.addOnTabSelectedListener(new BottomTabsSelectListener());
            mTabLayout.addOnTabSelectedListener(mBottomTabsExtensionComponent.getOnTabSelectedListener());
        }

        return bottomTabsView;
    }

    protected void notifyTabsUpdated(Resources resources) {
        // Sends the icon size, the bar height for the current label strategy, the stack map and
        // the layout to the extension component.
        int iconSize = resources.getDimensionPixelSize(R.dimen.bottom_tab_icon_width_size_v2);
        int barHeight = getHeightInPixels(resources);
        mBottomTabsExtensionComponent.notifyTabsUpdated(iconSize, barHeight, mStackNameTabMap, mTabLayout);
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public boolean couldBeHidden() {
        return true;
    }

    @Override
    public void setVisible(boolean visible) {
        // The code below sends a notification on every call, even when the value has not changed.
        if (visible != mVisible) {
            mVisible = visible;
        }

        // A bottom-fixed controller takes priority over the publisher; with neither set, no
        // notification goes out.
        if (mBottomFixedBarController != null) {
            mBottomFixedBarController.onExtensionUpdated(this);
        } else if (mPublisher != null) {
            mPublisher.notifyUpdated();
        }
    }

    @Override
    public void setChromeExtensionManager(ChromeExtensionManager chromeExtensionManager) {
        this.mChromeExtensionManager = chromeExtensionManager;
    }

    @Override
    public Runnable onSoftKeyboardOpened() {
        // Hides the bar right away and returns a runnable that undoes the hide. The runnable holds
        // the location that was current when the keyboard opened through a weak reference and
        // passes that location, not the one tracked later. If the location has been collected, the
        // runnable does nothing.
        mVisibilityManager.increaseHiddenCount().updateVisibilityNow();
        WeakReference<NavigationLocation> locationWeakReference = new WeakReference<>(mVisibilityManager.getCurrentTrackedObject());
        return () -> {
            final NavigationLocation currentLocation = locationWeakReference.get();
            if (currentLocation != null) {
                mVisibilityManager.decreaseHiddenCount(currentLocation).updateVisibilityNow();
            }
        };
    }

    void selectTab(String stackName) {
        // The name is recorded before the lookup, so a name with no matching tab is still
        // remembered, and a later call with the same name returns here.
        if (Objects.equals(stackName, mSelectedStack)) {
            return;
        }

        mSelectedStack = stackName;
        if (mStackNameTabMap == null || mSelectedStack == null) {
            return;
        }

        TabLayout.Tab tab = mStackNameTabMap.get(mSelectedStack);
        if (tab != null) {
            mTabLayout.selectTab(tab, true, Boolean.TRUE);
        }
    }

    @Override
    public void onReceiveMashEvent(String eventType, String data) {
        // A null event type is ignored; unknown event types fall through the switch with no
        // effect.
        if (eventType == null) {
            return;
        }

        switch (eventType) {
            case APP_OVERLAYS_HIDE:
            case NATIVE_BOTTOM_NAV_HIDE:
                // Each hide adds one to the counter and each show removes one. Two HIDE events
                // therefore need two SHOW events before the bar can appear again, while a reset
                // clears the counter at once.
                mVisibilityManager.increaseHiddenCount().updateVisibilityNow();
                break;

            case APP_OVERLAYS_SHOW:
            case NATIVE_BOTTOM_NAV_SHOW:
                mVisibilityManager.decreaseHiddenCount().updateVisibilityNow();
                break;

            case APP_OVERLAYS_RESET_COUNTER:
                mVisibilityManager.resetHiddenCount().updateVisibilityNow();
                break;
        }
    }

    /**
     * Forwards TabLayout selection callbacks to the TabExtension mapped to each tab; tabs with no
     * mapping are ignored.
     */
    private class BottomTabsSelectListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // onTabSelected is fired from mTabLayout.addTab() before paramater
            // map is configured. Needs a null check.
            if (mTabButtonExtensionMap != null) {
                // During a rebuild each tab is added before it is put into the map, so a selection
                // fired by addTab finds null here and notifies nothing.
                TabExtension tabExtension = mTabButtonExtensionMap.get(tab);
                if(tabExtension != null) {
                    tabExtension.onTabSelected();
                    // The animation controller is told only about selections, not about
                    // unselection or reselection.
                    mTabAnimationController.onTabSelected(tabExtension);
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            if (mTabButtonExtensionMap != null) {
                TabExtension tabExtension = mTabButtonExtensionMap.get(tab);
                if(tabExtension != null) {
                    tabExtension.onTabUnselected();
                }
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            if (mTabButtonExtensionMap != null) {
                TabExtension tabExtension = mTabButtonExtensionMap.get(tab);
                if(tabExtension != null) {
                    tabExtension.onTabReselected();
                }
            }
        }
    }

    @Override
    public Class<TabExtension> getNotificationSourceClass() {
        // Tells the aggregator that this bar listens for TabExtension updates.
        return TabExtension.class;
    }

    @Override
    public void onExtensionUpdated(TabExtension tabExtension) {
        // Any extension update triggers a full rebuild. Before getView has stored a context, the
        // rebuild returns early and no notification is sent.
        rebuildButtons();
        if (mContext != null) {
            notifyTabsUpdated(mContext.getResources());
        }
    }

    @Override
    public String toString() {
        return StandardChromeExtension.BOTTOM_TABS_BAR_V2.toString();
    }

    @Override
    public int getContentAffinity() {
        // A fixed affinity of zero.
        return 0;
    }

    public void applyCorrectLabelStrategy(int orientation) {
        // An orientation with no entry gives null. Null is not UNDEFINED and differs from the
        // current strategy, so labels are hidden.
        LabelStrategy labelStrategy = mLabelStrategyMap.get(orientation);

        if (labelStrategy == LabelStrategy.UNDEFINED) {
            // While undecided, labels are shown first and nothing is stored, so a later call can
            // measure truncation with the labels visible. For example, in portrait with
            // HIDE_LABELS current, the first call shows the labels and returns. The next call
            // finds SHOW_LABELS, measures, and stores HIDE_LABELS if any label is truncated.
            if (currentLabelStrategy != LabelStrategy.SHOW_LABELS) { // transition back to shown is included here
                updateLabelVisibility(true);
                return;
            }
            labelStrategy = labelsTruncated() ? LabelStrategy.HIDE_LABELS : LabelStrategy.SHOW_LABELS;
            mLabelStrategyMap.put(orientation, labelStrategy);
        }

        // Once an orientation has a decided strategy, visibility changes only when it differs from
        // the current one.
        if (currentLabelStrategy != labelStrategy) {
            updateLabelVisibility(labelStrategy == LabelStrategy.SHOW_LABELS);
        }
    }

    private boolean labelsTruncated() {
        // Returns true at the first truncated tab; with zero tabs the result is false.
        for (int ii = 0; ii < mTabLayout.getTabCount(); ii++) {
            if (mTabLayout.isLabelTruncated(ii)) {
                return true;
            }
        }
        return false;
    }

    protected void updateLabelVisibility(boolean show) {
        // The strategy is set before the height update, because getHeightInPixels reads it.
        currentLabelStrategy = show ? LabelStrategy.SHOW_LABELS:LabelStrategy.HIDE_LABELS;
        updateBottomTabsBarHeight();

        for (int ii = 0; ii < mTabLayout.getTabCount(); ii++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(ii);
            // Every extension mapped here must be a BaseTabController, as the cast requires.
            BaseTabController controller = (BaseTabController) mTabButtonExtensionMap.get(tab);
            if (controller != null) {
                controller.updateLabelVisibility(tab, show);
            }
        }
    }

    protected void updateBottomTabsBarHeight() {
        Resources resources = mContext.getResources();
        int height = getHeightInPixels(resources);

        // Replaces the bar's layout params with full width and the height for the current
        // strategy, then tells the component about the new height.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        bottomTabsView.setLayoutParams(llp);

        notifyTabsUpdated(resources);
    }

    private void rebuildButtons() {
        // getView must have stored a context first, and setChromeExtensionManager must have run,
        // because the extensions come from that manager.
        if (mContext == null) {
            return;
        }

        List<TabExtension> activeBarButtons = new ArrayList<>();

        Iterable<TabExtension> allTabExtensions = mChromeExtensionManager.getExtensions(TabExtension.class);
        for (TabExtension extension : allTabExtensions) {
            // Only visible extensions get tabs.
            if (extension.isVisible()) {
                activeBarButtons.add(extension);
            }
        }

        // If labels are enabled for the current locale, set labels for each bar button.
        if (isBottomTabLabelsEnabledForLocale()) {
            initializeLabels(activeBarButtons);
        }

        // Sorts by getOrder in ascending order, so orders 30, 10, 20 give 10, 20, 30.
        // Collections.sort is stable, so equal orders keep the order in which the manager returned
        // them.
        Collections.sort(activeBarButtons, (TabExtension arg0, TabExtension arg1) -> {
            return arg0.getOrder() - arg1.getOrder();
        });

        // Old tabs are removed and both maps are replaced, so no stale tab stays mapped to an
        // extension.
        mTabLayout.removeAllTabs();

        mTabButtonExtensionMap = new HashMap<>();
        mStackNameTabMap = new HashMap<>();

        int index = 0;
        for (TabExtension extension : activeBarButtons) {
            final TabLayout.Tab tab = mTabLayout.newTab();

            // Each extension gets its position and the total count; with three tabs the indexes
            // run 0 to 2 with a count of 3.
            extension.prepareTab(tab, mContext, index, activeBarButtons.size());
            mTabAnimationController.onTabPrepared(extension);

            mTabLayout.addTab(tab);

            mStackNameTabMap.put(extension.getStackName(), tab);

            mTabButtonExtensionMap.put(tab, extension);

            index++;
        }

        // With the bottom search bar enabled, the indicator moves to the bottom of the bar.
        if(ShopKitProvider.getService(BottomSearchBarService.class).isBottomSearchBarEnabled()) {
            moveTabIndicatorToBottom();
        }

        // The skin's indicator color is applied again after every rebuild.
        mTabLayout.setSelectedTabIndicatorColor(mSkinConfig.getSelectedTabIndicatorColor());
    }

    /**
     * Sets each bar button's label from the label config for the current
     * locale. Disables labels if there are any unlabeled buttons.
     *
     * @param activeBarButtons visible bar buttons
     */
    protected void initializeLabels(List<TabExtension> activeBarButtons) {
        // A null label map disables labels and leaves every button unlabeled.
        Map<String, String> buttonLabelMap = getLabelsForCurrentLocale();
        if (buttonLabelMap == null) {
            currentLabelStrategy = LabelStrategy.DISABLED;
            return;
        }

        for (TabExtension controller : activeBarButtons) {
            String label = buttonLabelMap.get(controller.getStackName());
            // The check is all or nothing: if one visible button's stack has no label or an empty
            // label, labels are disabled before any label is assigned. For example, three tabs
            // where one maps to "" leave all three unlabeled.
            if (label == null || label.isEmpty()) {
                currentLabelStrategy = LabelStrategy.DISABLED;
                return;
            }
        }

        for (TabExtension controller : activeBarButtons) {
            String label = buttonLabelMap.get(controller.getStackName());
            ((BaseTabController) controller).setLabel(label);
        }
        currentLabelStrategy = LabelStrategy.SHOW_LABELS;
        // The bar registers itself with the layout only after every label has been assigned.
        mTabLayout.setBottomTabsBar(this);
    }

    public boolean labelsEnabled() {
        // True for SHOW_LABELS, HIDE_LABELS and UNDEFINED.
        return currentLabelStrategy != LabelStrategy.DISABLED;
    }

    // Checks if bottom tab labels are supported in current locale
    protected boolean isBottomTabLabelsEnabledForLocale() {
        // Reads a JSON object keyed by marketplace designator, whose values map BCP 47 locale tags
        // to booleans. For example, {"M1":{"en-US":true}} enables labels for en-US in M1, but only
        // if the WeblabHelper label flag is also on. A missing marketplace or locale throws
        // JSONException and returns false, as does a missing service.
        if (runtimeConfigService != null) {
            try {
                JSONObject config = new JSONObject(runtimeConfigService.getConfig("com.amazon.mshop.bottomtabs.labels.supported.locales"));
                Localization localization = ShopKitProvider.getService(Localization.class);
                String bcpLocale = localization.getCurrentApplicationLocale().toLanguageTag();
                String marketplace = localization.getCurrentMarketplace().getDesignator();
                boolean localeLabelsEnabled = config.getJSONObject(marketplace).getBoolean(bcpLocale);
                if (localeLabelsEnabled) {
                    return WeblabHelper.isBottomTabLabelsEnabled();
                }
            } catch (RuntimeConfigNotFoundException | JSONException jsonExc) {
                DebugUtil.Log.e(TAG, "MShopBottomTabLabelsConfig error", jsonExc);
                return false;
            }
        }
        return false;
    }

    protected Map<String, String> getLabelsForCurrentLocale() {
        // The lowercased treatment name completes the config key, so a treatment of "T1" reads the
        // key ending in ".labels.t1".
        String labelTreatment = WeblabHelper.getBottomTabLabelsTreatment().toLowerCase();
        if (runtimeConfigService != null) {
            try {
                String configKey = String.format("com.amazon.mshop.bottomtabs.labels.%s", labelTreatment);
                JSONObject configMap = new JSONObject(runtimeConfigService.getConfig(configKey));
                String bcpLocale = ShopKitProvider.getService(Localization.class).getCurrentApplicationLocale().toLanguageTag();
                // The entry for the current locale tag is an object mapping stack names to labels.
                // It is serialized again and parsed by Gson into a Map; any config, JSON or parse
                // error returns null, which initializeLabels treats as disabled.
                String config = configMap.getJSONObject(bcpLocale).toString();
                return (Map<String,String>)new Gson().fromJson(config, new TypeToken<Map<String, String>>() {}.getType());
            } catch (RuntimeConfigNotFoundException | JSONException | JsonSyntaxException jsonExc) {
                DebugUtil.Log.e(TAG, "MShopBottomTabLabelsConfig error", jsonExc);
                return null;
            }
        }
        return null;
    }

    protected void moveTabIndicatorToBottom() {
        // The tab layout's parent must be a ConstraintLayout for this cast to succeed.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTabLayout.getLayoutParams();
        if (mContext != null && mContext.getResources() != null) {
            // The top and bottom margins change only when resources are available; the drawable
            // and the bottom gravity below are always applied.
            int topBottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_tab_indicator_margin_jumper);
            layoutParams.setMargins(0, topBottomMargin, 0, topBottomMargin);
        }
        mTabLayout.setSelectedTabIndicator(R.drawable.bottom_indicator_jumper);
        mTabLayout.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_BOTTOM);
    }
}
