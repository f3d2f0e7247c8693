/*
 * Drives an activity's top action bar. It keeps the child widget models keyed by widget type, sets
 * their visibility from a container config, and paints the bar, the window's status bar and its
 * navigation bar from the current skin config. onAttachedToWindow registers a broadcast receiver
 * for top-most view changes and a skin listener, applies the current skin, and reapplies the
 * stored config. onDetachedFromWindow undoes both registrations. Skin changes reach
 * updateResources here and then on every child model. Padding, visibility and background changes
 * go to weakly held ConfigurableActionBarModelListeners, which are kept apart from the base
 * listener list.
 */
package com.amazon.mShop.chrome.actionbar.model;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import static com.amazon.mShop.gno.GNOUtils.isBusinessUser;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.ChromeContainerWidgetConfig;
import com.amazon.mShop.chrome.ChromeWidgetType;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.ActionBarUtils;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.lowerNaviBar.LowerNaviBarHelper;
import com.amazon.mShop.searchentry.api.display.SearchEntry;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigListener;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Model for the whole action bar; it coordinates the child widget models rather than drawing a
 * single widget.
 */
public class ConfigurableActionBarModel extends ChromeWidgetModel{

    /**
     * Used only to tag the log entry written when unregistering the receiver fails.
     */
    private static final String TAG = ConfigurableActionBarModel.class.getSimpleName();

    /**
     * Keep track of padding relative for ActionBar
     */
    private PaddingRelative paddingRelative;

    /**
     * SkinConfigService instance
     */
    private SkinConfigService skinConfigService;

    /**
     * Current skin config.
     */
    private SkinConfig currentSkinConfig;

    /**
     * Config applied most recently. It is reapplied on attach and on each top-most view broadcast,
     * and replaced when updateActionBarItem gets a different non-null config.
     */
    private ChromeContainerWidgetConfig currentContainerConfig;

    /**
     * Receiver for android broadcast intents;
     */
    private TopMostViewChangedReceiver topMostViewChangedReceiver;

    /**
     * Keep track of widget attributes
     */
    private WidgetAttributes widgetAttrs;

    /**
     * Skin config listener.
     */
    private SkinConfigListener skinConfigListener = new SkinConfigListener() {
        // Stores the new skin before calling updateResources, because updateResources and the
        // child models read currentSkinConfig. onAttachedToWindow also calls this directly with
        // the service's current skin.
        @Override
        public void skinConfigChanged(SkinConfig skinConfig) {
            currentSkinConfig = skinConfig;
            updateResources();
            for (ChromeWidgetModel model: widgetModels.values()) {
                model.updateResources();
            }
        }
    };

    /**
     * Set to false only in the constructor, when the initial config supplies its own background;
     * updateResources then leaves the bar background alone. A later updateActionBar call does not
     * change this flag.
     */
    private boolean useDefaultBackground = true;

    /**
     * Initial start padding for action bar
     */
    private int actionBarBaseStartPadding;

    /**
     * Package-visible map from widget type to child model; the constructor replaces it with the
     * caller's map. Every lookup null-checks the entry, so missing widget types are skipped, but
     * the map itself must not be null.
     */
    Map<ChromeWidgetType, ChromeWidgetModel> widgetModels = new HashMap<>();

    /**
     * Set backed by a WeakHashMap, so listeners are held weakly and can vanish once nothing else
     * references them; adding the same listener twice keeps one entry.
     */
    private Set<ConfigurableActionBarModelListener> configurableActionBarModelListeners =
            Collections.newSetFromMap(new WeakHashMap<ConfigurableActionBarModelListener, Boolean>());

    /**
     * Extends the base Listener, so implementers also receive the visibility and background
     * callbacks this class forwards.
     */
    public interface ConfigurableActionBarModelListener extends Listener {

        /**
         * Update the padding relative (start, top, bottom, end)
         */
        void onPaddingRelativeUpdated(PaddingRelative paddingRelative);
    }

    /**
     * Constructor for the {@link ConfigurableActionBarModel} passing the activity, view and containerAttrs.
     */
    public ConfigurableActionBarModel(AmazonActivity amazonActivity, View actionBar, Map<ChromeWidgetType, ChromeWidgetModel> widgetModels, ChromeContainerWidgetConfig chromeContainerWidgetConfig) {
        // A null config passes null attributes to the base model.
        super(amazonActivity, actionBar, chromeContainerWidgetConfig != null ? chromeContainerWidgetConfig.getContainerAttrs() : null);
        // Only an explicit background in the initial container attributes turns off the
        // skin-driven background.
        if (chromeContainerWidgetConfig != null && chromeContainerWidgetConfig.getContainerAttrs() != null && chromeContainerWidgetConfig.getContainerAttrs().getBackground() != null) {
            this.useDefaultBackground = false;
        }
        // The skin is read at construction so currentSkinConfig is set even before the first
        // attach.
        this.skinConfigService = ShopKitProvider.getService(SkinConfigService.class);
        this.currentSkinConfig = this.skinConfigService.getSkinConfig();
        this.currentContainerConfig = chromeContainerWidgetConfig;
        if (chromeContainerWidgetConfig != null) {
            this.widgetAttrs = chromeContainerWidgetConfig.getContainerAttrs();
        }
        // Start padding captured once from the view. Both padding modes use it as a baseline: with
        // 16 px here and a modal padding of 24 px, onlyShowHomeLogoNonCXI sets start 40 and
        // showAllActionBarItemsNonCXI resets it to 16.
        this.actionBarBaseStartPadding = actionBar.getPaddingStart();
        this.widgetModels = widgetModels;
    }

    /**
     * A ConfigurableActionBarModelListener goes only into the weak set, never into the base list;
     * null fails both checks and is ignored.
     */
    @Override
    public void addListener(ChromeWidgetModel.Listener listener) {
        if (listener instanceof ConfigurableActionBarModelListener) {
            configurableActionBarModelListeners.add((ConfigurableActionBarModelListener) listener);
        } else if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Mirrors addListener, so removal looks in the same collection the listener was added to.
     */
    @Override
    public void removeListener(ChromeWidgetModel.Listener listener) {
        if (listener instanceof ConfigurableActionBarModelListener) {
            configurableActionBarModelListeners.remove(listener);
        } else if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Sets view as visible or not on ActionBar.
     * @param visibility {@link View#VISIBLE} or {@link View#GONE}
     */
    @Override
    public void setVisibility(int visibility) {
        // The specialized listeners are notified here because addListener keeps them out of the
        // base listener list.
        super.setVisibility(visibility);
        for (ConfigurableActionBarModelListener listener : configurableActionBarModelListeners) {
            listener.onVisibilityUpdated(visibility);
        }
    }

    /**
     * The null check stops a second attach without a detach from registering another receiver.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(topMostViewChangedReceiver == null) {
            registerTopMostViewReceiver();
        }
        this.skinConfigService.addSkinConfigListener(skinConfigListener);
        // Pushes the current skin right away, so changes made while detached show up.
        skinConfigListener.skinConfigChanged(skinConfigService.getSkinConfig());
        // Reapplies the stored config and the orientation rules for whichever view is currently on
        // top.
        updateActionBarItem(amazonActivity.getCurrentView(), this.currentContainerConfig);
    }

    /**
     * Applies widget visibilities and stores the config, then the container attributes, then skin
     * resources, and finally notifies listeners.
     */
    public void updateActionBar(ChromeContainerWidgetConfig chromeConfig) {
        updateActionBarItem(amazonActivity.getCurrentView(), chromeConfig);
        // A null config clears the attributes but, in updateActionBarItem, leaves the widget
        // visibilities and stored config as they were.
        updateWithNewWidgetAttrs(chromeConfig == null ? null : chromeConfig.getContainerAttrs());
        updateResources();
        updateListeners();
    }

    @Override
    public void updateWithNewWidgetAttrs(WidgetAttributes attrs) {
       super.updateWithNewWidgetAttrs(attrs);
    }

    @Override
    public void onDetachedFromWindow() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is logged, and the field is cleared anyway so the next attach registers
        // again.
        if (topMostViewChangedReceiver != null) {
            try {
                amazonActivity.unregisterReceiver(topMostViewChangedReceiver);
            } catch (IllegalArgumentException e) {
                DebugUtil.Log.e(TAG, "Can't unregister receiver", e);
            }
        }
        this.topMostViewChangedReceiver = null;
        this.skinConfigService.removeSkinConfigListener(skinConfigListener);
    }

    @Override
    public void setBackground(Drawable color) {
        // Forwarded to the specialized listeners for the same reason as setVisibility.
        super.setBackground(color);
        for (Listener listener : configurableActionBarModelListeners) {
            listener.onBackgroundUpdated(color);
        }
    }

    /**
     * Return true if only logo is displayed on CXI off action bar.
     */
    public boolean isOnlyShowLogoNonCXI() {
        // True only if all five models exist, the logo is visible, the burger, cart, search and
        // voice icons are GONE, and the GNO drawer is not unlocked; any missing model gives false.
        if (widgetModels.get(ChromeWidgetType.LOGO) != null && widgetModels.get(ChromeWidgetType.LOGO).getVisibility() == View.VISIBLE &&
                widgetModels.get(ChromeWidgetType.BURGER_ICON) != null && widgetModels.get(ChromeWidgetType.BURGER_ICON).getVisibility() == View.GONE &&
                widgetModels.get(ChromeWidgetType.CART_ICON) != null && widgetModels.get(ChromeWidgetType.CART_ICON).getVisibility() == View.GONE &&
                widgetModels.get(ChromeWidgetType.SEARCH_ICON) != null && widgetModels.get(ChromeWidgetType.SEARCH_ICON).getVisibility() == View.GONE &&
                widgetModels.get(ChromeWidgetType.VOICE_ICON) != null && widgetModels.get(ChromeWidgetType.VOICE_ICON).getVisibility() == View.GONE &&
                !amazonActivity.getGNODrawer().isUnlocked()){
            return true;
        }
        return false;
    }

    /**
     * Displays the Action Bar items when CXI is off i.e. shows the logo, cartIcon, burgerIcon and search bar
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showAllActionBarItemsNonCXI () {
        // Reset padding to original value
        setPaddingRelative(new PaddingRelative(actionBarBaseStartPadding, 0, 0, 0));
        // Each widget present in the map is made visible; absent ones are skipped.
        if (widgetModels.get(ChromeWidgetType.BURGER_ICON) != null) {
            widgetModels.get(ChromeWidgetType.BURGER_ICON).setVisibility(View.VISIBLE);
        }
        if (widgetModels.get(ChromeWidgetType.LOGO) != null) {
            widgetModels.get(ChromeWidgetType.LOGO).setVisibility(View.VISIBLE);
        }
        if (widgetModels.get(ChromeWidgetType.CART_ICON) != null) {
            widgetModels.get(ChromeWidgetType.CART_ICON).setVisibility(View.VISIBLE);
        }
        if (widgetModels.get(ChromeWidgetType.SEARCH_ICON) != null) {
            widgetModels.get(ChromeWidgetType.SEARCH_ICON).setVisibility(View.VISIBLE);
        }
        // Update voice icon visibility
        if (widgetModels.get(ChromeWidgetType.VOICE_ICON) instanceof ChromeVoiceIconModel) {
            ((ChromeVoiceIconModel)widgetModels.get(ChromeWidgetType.VOICE_ICON)).updateActionBarVoiceIcon();
        }
        // Unlocking the drawer pairs with the lock in onlyShowHomeLogoNonCXI.
        amazonActivity.getGNODrawer().unlock();
    }


    /**
     * Stays null until one of the two padding modes has run.
     */
    public PaddingRelative getPaddingRelative() {
        return paddingRelative;
    }

    private void registerTopMostViewReceiver() {
        // Stored so onDetachedFromWindow can unregister this same instance.
        topMostViewChangedReceiver = new TopMostViewChangedReceiver();
        IntentFilter intentFilter = new IntentFilter("com.amazon.mShop.TopMostViewChangedReceiverIntent");
        amazonActivity.registerReceiver(topMostViewChangedReceiver, intentFilter);
    }

    /**
     * Reuses the stored config, because the broadcast carries none.
     */
    private void updateOnTopMostViewChanged() {
        updateActionBarItem(amazonActivity.getCurrentView(), this.currentContainerConfig);
    }

    @Override
    protected void updateResources() {
        // Background changes only when no config background was given. The weblab path takes a
        // ready drawable from the skin; the other path resolves the skin's resource id through the
        // activity's resources.
        int actionBarBgColor;
        if (useDefaultBackground) {
            if (WeblabHelper.isSkinConfigModificationWeblabEnabled()) {
                setBackground(currentSkinConfig.getActionBarBackgroundDrawable());
            } else {
                actionBarBgColor = currentSkinConfig.getActionBarBackground();
                Drawable actionBarBgDrawable = amazonActivity.getResources().getDrawable(actionBarBgColor);
                setBackground(actionBarBgDrawable);
            }
        }
        // System bar colors update on every call, whatever useDefaultBackground is.
        setNavigationBarColor(amazonActivity);
        setCustomStatusBarColor(amazonActivity);
    }


    /**
     * Return if build version is less than lollipop.
     * @return True if build version is less than lollipop.
     */
    boolean isBuildVersionLessThanLollipop() {
        // Package-private so the version check can be replaced, for example in tests.
        return android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Returns early below API 21, where the window has no status bar color setter.
     */
    private void setCustomStatusBarColor(Activity activity) {
         /*Setting status bar color is supported only from lollipop(API: 21)*/
        if (isBuildVersionLessThanLollipop()) {
            return;
        }
        /*Setting status bar color*/
        Window window = activity.getWindow();
        String statusBarStyle;
        // Business users get an opaque status bar color from the skin, which must supply one here.
        // Others get a transparent status bar over a window background taken from the skin, so the
        // skin shows through behind it.
        if (isBusinessUser()) {
            window.setStatusBarColor(ContextCompat.getColor(activity, currentSkinConfig.getStatusBarColor().get()));
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, android.R.color.transparent));
            if(WeblabHelper.isSkinConfigModificationWeblabEnabled()) {
                window.setBackgroundDrawable(currentSkinConfig.getStatusBarBackgroundDrawable());
            } else {
                int actionBarBgColor = currentSkinConfig.getActionBarBackground();
                Drawable actionBarBgDrawable = activity.getResources().getDrawable(actionBarBgColor);
                window.setBackgroundDrawable(actionBarBgDrawable);
            }
        }
        statusBarStyle = currentSkinConfig.getStatusBarStyle();
        // Clearing the translucent flag and setting the draw flag are needed for setStatusBarColor
        // to take effect; both run on every path.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A null style leaves the light-status-bar flag as it was.
        if (statusBarStyle != null) {
            setStatusBarTheme(activity.getWindow(), statusBarStyle);
        }
    }

    /**
     * Package-private. Below API 21 nothing changes; from API 21 the navigation bar is always
     * white with the light flag added, and from API 28 the divider also takes a fixed color.
     */
    void setNavigationBarColor(Activity activity) {
        Window window = activity.getWindow();
        int currentAPIVERSION =  android.os.Build.VERSION.SDK_INT;
        if(currentAPIVERSION >= android.os.Build.VERSION_CODES.LOLLIPOP){
            // Adds the light navigation bar flag; the other system UI visibility flags stay.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            // setting nav bar background to background_light i.e white color irrespective of any skin config changes done.
            window.setNavigationBarColor(ContextCompat.getColor(activity, android.R.color.background_light));
            if(currentAPIVERSION >= android.os.Build.VERSION_CODES.P) {
                window.setNavigationBarDividerColor(ContextCompat.getColor(activity, R.color.pinned_bottom_tab_border_color));
            }
        }
    }

    /**
     * Applies only from API 23. The value "dark" sets the light-status-bar flag; any other value,
     * such as "light", clears it. OR and AND-NOT keep every other system UI flag.
     */
    private void setStatusBarTheme(Window window, String statusBarStyle) {
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (null != statusBarStyle)) {
            View decorView = window.getDecorView();
            int currentFlags = decorView.getSystemUiVisibility();
            if("dark".equals(statusBarStyle)) {
                // Calling decorView.setSystemUiVisibility() with the appropriate flags will enable the status bar dark theme.
                decorView.setSystemUiVisibility(currentFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            else {
                // Calling decorView.setSystemUiVisibility() with unsetting the appropriate flags will enable the status bar light color.
                decorView.setSystemUiVisibility(currentFlags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * The config is compared by reference, so reapplying the stored config does not replace it.
     * Orientation rules run only when the current view is a SearchEntry.
     */
    private void updateActionBarItem(View v, ChromeContainerWidgetConfig chromeContainerWidgetConfig) {
        if(chromeContainerWidgetConfig != null) {
            updateTopNavFromChromeConfig(chromeContainerWidgetConfig);
            if (chromeContainerWidgetConfig != this.currentContainerConfig) {
                this.currentContainerConfig = chromeContainerWidgetConfig;
            }
        }
        if (v instanceof SearchEntry) {
            onOrientationChanged(amazonActivity, (SearchEntry) v);
        }

    }

    /**
     * Package-private. The config must be non-null; each widget present in the map takes VISIBLE
     * or GONE from its config entry.
     */
    void updateTopNavFromChromeConfig(ChromeContainerWidgetConfig chromeConfig) {
        if (widgetModels.get(ChromeWidgetType.SEARCH_ICON) != null) {
            widgetModels.get(ChromeWidgetType.SEARCH_ICON).setVisibility(getWidgetVisibilityFromConfig(ChromeWidgetType.SEARCH_ICON, chromeConfig));
        }
        if (widgetModels.get(ChromeWidgetType.SEARCH_BOX) != null) {
            widgetModels.get(ChromeWidgetType.SEARCH_BOX).setVisibility(getWidgetVisibilityFromConfig(ChromeWidgetType.SEARCH_BOX, chromeConfig));
        }
        if (widgetModels.get(ChromeWidgetType.BURGER_ICON) != null) {
            widgetModels.get(ChromeWidgetType.BURGER_ICON).setVisibility(getWidgetVisibilityFromConfig(ChromeWidgetType.BURGER_ICON, chromeConfig));
        }
        if (widgetModels.get(ChromeWidgetType.LOGO) != null) {
            widgetModels.get(ChromeWidgetType.LOGO).setVisibility(getWidgetVisibilityFromConfig(ChromeWidgetType.LOGO, chromeConfig));
        }
        // The voice icon is also disabled when hidden and enabled when shown, so its state follows
        // the config.
        if (widgetModels.get(ChromeWidgetType.VOICE_ICON) != null) {
            if (getWidgetVisibilityFromConfig(ChromeWidgetType.VOICE_ICON, chromeConfig) == View.GONE) {
                widgetModels.get(ChromeWidgetType.VOICE_ICON).setDisabled(true);
                widgetModels.get(ChromeWidgetType.VOICE_ICON).setVisibility(View.GONE);
            } else {
                widgetModels.get(ChromeWidgetType.VOICE_ICON).setDisabled(false);
                widgetModels.get(ChromeWidgetType.VOICE_ICON).setVisibility(View.VISIBLE);
            }

        }
        if (widgetModels.get(ChromeWidgetType.CART_ICON) != null) {
            widgetModels.get(ChromeWidgetType.CART_ICON).setVisibility(getWidgetVisibilityFromConfig(ChromeWidgetType.CART_ICON, chromeConfig));
        }
        if (widgetModels.get(ChromeWidgetType.NOTIFICATION_ICON) != null) {
            widgetModels.get(ChromeWidgetType.NOTIFICATION_ICON).setVisibility(getWidgetVisibilityFromConfig(ChromeWidgetType.NOTIFICATION_ICON, chromeConfig));
        }
        if (widgetModels.get(ChromeWidgetType.CAMERA_ICON) != null) {
            widgetModels.get(ChromeWidgetType.CAMERA_ICON).setVisibility(getWidgetVisibilityFromConfig(ChromeWidgetType.CAMERA_ICON, chromeConfig));
        }
        // The TOP_NAV entry, when present, sets the bar's own visibility through setVisibility,
        // which notifies the specialized listeners.
        if (chromeConfig.getWidgetAttributes(ChromeWidgetType.TOP_NAV) != null) {
            setVisibility(chromeConfig.getWidgetAttributes(ChromeWidgetType.TOP_NAV).getVisibility() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Defaults to GONE. Only an entry whose visibility Boolean is TRUE gives VISIBLE; a missing
     * entry or a null or FALSE flag gives GONE.
     */
    private  int getWidgetVisibilityFromConfig(ChromeWidgetType type, ChromeContainerWidgetConfig chromeConfig) {
        int visibility = View.GONE;
        WidgetAttributes widgetAttributes = chromeConfig.getWidgetAttributes().get(type);
        if (widgetAttributes != null && widgetAttributes.getVisibility() != null && widgetAttributes.getVisibility()) {
            visibility = View.VISIBLE;
        }
        return visibility;
    }

    /**
     * Writes the inherited visibility field and then applies it. It starts as VISIBLE; on the
     * search page it becomes GONE in landscape or when the lower navi bar is available. A portrait
     * search page with the lower navi bar is therefore GONE but still gets the portrait search bar
     * style.
     */
    private void onOrientationChanged(AmazonActivity activity, SearchEntry searchEntry) {
        visibility = View.VISIBLE;
        if (ActionBarUtils.activityIsSearchContextOnSearchPage(activity)) {
            boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            // hide the top nav in landscape or when the LowerNaviBar is available
            if (isLandscape || LowerNaviBarHelper.isLowerNaviBarAvailable()) {
                visibility = View.GONE;
            }
            updateSearchBarStyleForOrientationChange(activity, searchEntry, isLandscape);
        }

        setVisibility(visibility);
    }

    /**
     * Reads the skin straight from the service, so currentSkinConfig may be refreshed here before
     * the listener delivers it.
     */
    private void updateSearchBarStyleForOrientationChange(AmazonActivity activity, SearchEntry searchEntry, boolean isLandscape) {

        SkinConfig skinConfig = this.skinConfigService.getSkinConfig();

        if (skinConfig != currentSkinConfig) {
            this.currentSkinConfig = skinConfig;
        }

        // Without a hidden-bar style there is nothing to switch between, so the search bar keeps
        // its current style.
        if (searchEntry == null || !currentSkinConfig.getActionBarHiddenSearchBarStyle().isPresent()) {
            return;
        }

        // Landscape uses the hidden-bar style; portrait restores the normal search bar style.
        if (isLandscape) {
            searchEntry.styleSearchBar(activity, currentSkinConfig.getActionBarHiddenSearchBarStyle().get());
        } else {
            searchEntry.styleSearchBar(activity, currentSkinConfig.getSearchBarStyle());
        }
    }

    /**
     * Only shows the home logo, hiding the other action bar items and locking the GNO drawer.
     */
    void onlyShowHomeLogoNonCXI() {
        // Package-private. The extra start padding comes from a dimension resource named by the
        // skin and is added to the captured base padding.
        Resources resources = amazonActivity.getResources();
        int logoPadding = resources.getDimensionPixelSize(currentSkinConfig.getModalActionBarStartPadding());
        int startPadding = actionBarBaseStartPadding + logoPadding;
        setPaddingRelative(new PaddingRelative(startPadding, 0, 0, 0));
        // Only the burger, cart, voice and search icons are hidden; other widgets keep their
        // current visibility.
        if (widgetModels.get(ChromeWidgetType.BURGER_ICON) != null) {
            widgetModels.get(ChromeWidgetType.BURGER_ICON).setVisibility(View.GONE);
        }
        if (widgetModels.get(ChromeWidgetType.LOGO) != null) {
            widgetModels.get(ChromeWidgetType.LOGO).setVisibility(View.VISIBLE);
        }
        if (widgetModels.get(ChromeWidgetType.CART_ICON) != null) {
            widgetModels.get(ChromeWidgetType.CART_ICON).setVisibility(View.GONE);
        }
        if (widgetModels.get(ChromeWidgetType.VOICE_ICON) != null) {
            widgetModels.get(ChromeWidgetType.VOICE_ICON).setVisibility(View.GONE);
        }
        if (widgetModels.get(ChromeWidgetType.SEARCH_ICON) != null) {
            widgetModels.get(ChromeWidgetType.SEARCH_ICON).setVisibility(View.GONE);
        }
        // Locking the drawer is part of the state isOnlyShowLogoNonCXI checks through isUnlocked.
        amazonActivity.getGNODrawer().lock(false);
    }

    /**
     * Set padding relative of ActionBar and notifiy listeners
     */
    private void setPaddingRelative(PaddingRelative paddingRelative) {
        // Stored before notifying, so a listener calling getPaddingRelative sees the new value;
        // listeners are notified even when the value has not changed.
        this.paddingRelative = paddingRelative;
        for (ConfigurableActionBarModelListener listener : configurableActionBarModelListeners) {
            listener.onPaddingRelativeUpdated(paddingRelative);
        }
    }

    /**
     * Padding Relative for ActionBar
     */
    public class PaddingRelative {
        int start;
        int top;
        int end;
        int bottom;
        /**
         * Argument order is start, top, end, bottom.
         */
        PaddingRelative(int start, int top, int end, int bottom) {
            this.start = start;
            this.top = top;
            this.end = end;
            this.bottom = bottom;
        }

        public int getStart() {
            return this.start;
        }

        public int getTop() {
            return this.top;
        }

        public int getEnd() {
            return this.end;
        }

        public int getBottom() {
            return this.bottom;
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread. It checks the action
     * again and refreshes the bar from the stored config.
     */
    private class TopMostViewChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.amazon.mShop.TopMostViewChangedReceiverIntent".equals(action)) {
                updateOnTopMostViewChanged();
            }
        }
    }
}
