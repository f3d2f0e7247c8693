/*
 * Supplies a store-mode bottom navigation bar as a fixed bottom bar extension. getView builds a
 * BottomNavigationView from the current StoreConfig on first use: one menu entry and one custom
 * button per configured item. Whether the bar shows is decided on every navigation change from UI
 * parameters and store config. Soft-keyboard callbacks and MASH events then adjust it, each
 * combined with the per-location hidden state kept by StoreModesBottomNavBarShowHideController,
 * before setVisible pushes the change through the publisher given to setPublisher. A tab click
 * maps the menu item's order back to the model's item list and sends its target URI to the
 * navigation rule engine, falling back to a web view.
 */
package com.amazon.mShop.storemodes.bottomnav;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.amazon.mShop.chrome.extensions.BarExtension;
import com.amazon.mShop.chrome.extensions.MashEventBroadcastReceiverExtension;
import com.amazon.mShop.chrome.extensions.SoftKeyboardStateListener;
import com.amazon.mShop.chrome.extensions.UpdateNotificationSource;
import com.amazon.mShop.chrome.layout.UIController;
import com.amazon.mShop.mash.urlrules.NavigationRuleConfiguration;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.UiContentStyle;
import com.amazon.mShop.rendering.api.UiGenerator;
import com.amazon.mShop.rendering.api.UiParams;
import com.amazon.mShop.storemodes.R;
import com.amazon.mShop.storemodes.config.StoreModesConfigManager;
import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.mShop.storemodes.extension.StoreModesBottomNavEventDispatcher;
import com.amazon.mShop.storemodes.metrics.StoreModesMetricsLogger;
import com.amazon.mShop.storemodes.utils.StoreConfigUtils;
import com.amazon.mShop.storemodes.utils.StoreDrawableUtils;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

@Keep
public class StoreModesBottomNavBarController implements BarExtension.BottomFixed, UIController,
    UpdateNotificationSource, MashEventBroadcastReceiverExtension, SoftKeyboardStateListener {

    private static final String TAG = "StoreModesBottomNavBarController";
    /**
     * MASH event types handled in onReceiveMashEvent. Both hide events and all three show or reset
     * events behave alike within their group.
     */
    private static final String NATIVE_BOTTOM_NAV_HIDE = "nativeBottomNav.Hide";
    private static final String NATIVE_BOTTOM_NAV_SHOW = "nativeBottomNav.Show";
    private static final String APP_OVERLAYS_HIDE = "appOverlays.Hide";
    private static final String APP_OVERLAYS_SHOW = "appOverlays.Show";
    private static final String APP_OVERLAYS_RESET_COUNTER = "appOverlays.Reset";
    /**
     * Suffixes added after "b_", giving the ref markers "b_h" and "b_s".
     */
    private static final String REF_MARKER_HIDE_BAR = "h";
    private static final String REF_MARKER_SHOW_BAR = "s";


    private final StoreModesBottomNavEventDispatcher bottomNavEventDispatcher = new StoreModesBottomNavEventDispatcher();
    /**
     * Records hides requested per location by the keyboard and by MASH events. showBottomNavBar
     * asks it before showing the bar.
     */
    private StoreModesBottomNavBarShowHideController storeModesBottomNavBarShowHideController = new StoreModesBottomNavBarShowHideController();
    /**
     * The last value set through setVisible, used to detect a real change.
     */
    private boolean isVisible;
    private NavigationLocation mCurrentLocation;
    private UpdateNotificationSource.Publisher mPublisher;
    /**
     * Both disable flags are recomputed on every updateUI. checkAndShowBottomNavBar clears only
     * the UI-params flag.
     */
    private boolean disabledByStoreConfig;
    private boolean disabledByUiParams;
    /**
     * Set by setUpBottomNavigationView. It stays null until getView builds the bar, which means
     * ref-marker logging does nothing before then.
     */
    StoreBottomNavBarModel bottomNavBarModel;
    BottomNavigationView bottomNavigationView;
    /**
     * Cached by getStoreConfig after the first non-null lookup.
     */
    private StoreConfig storeConfig;


    @Override
    public void updateUI(NavigationStateChangeEvent event) {
        // Only FragmentGenerator destinations supply a parameter bundle. Other destinations leave
        // it null, which isBottomNavBarDisabledBasedOnUiParams accepts.
        NavigationLocation finalNavigationLocation = event.getFinalNavigationState().getLocation();
        Navigable finalLocationNavigable = finalNavigationLocation.getNavigable();
        Bundle fragmentUIInfoParams = null;
        if (finalLocationNavigable instanceof FragmentGenerator) {
            UiGenerator uiGenerator = (UiGenerator) finalLocationNavigable;
            fragmentUIInfoParams = uiGenerator.getParameters();
        }
        // Stored before the hide or show call, because showBottomNavBar looks up the hidden state
        // by this location.
        mCurrentLocation = finalNavigationLocation;
        disabledByUiParams = isBottomNavBarDisabledBasedOnUiParams(fragmentUIInfoParams);
        disabledByStoreConfig = isBottomNavBarDisabledBasedOnStoreConfig(finalLocationNavigable);

        if (disabledByUiParams || disabledByStoreConfig) {
            hideBottomNavBar();
        } else {
            showBottomNavBar();
        }
    }

    /**
     * Returns true when there is no config, when "bottomNavFunctionDisabled" is true, when
     * "bottomNavItems" is absent, or when the destination matches a URI in "noBottomNavUrls".
     */
    boolean isBottomNavBarDisabledBasedOnStoreConfig(Navigable destination) {
        StoreConfig storeConfig = getStoreConfig();
        if (storeConfig == null) return true;
        if (StoreConfigUtils.getBooleanForKey("bottomNavFunctionDisabled", storeConfig, false)
                ||isMissingBottomNavItems(storeConfig)) return true;
        return StoreConfigUtils.navigableMatchesUriList(destination, storeConfig, "noBottomNavUrls");
    }

    boolean isMissingBottomNavItems(StoreConfig storeConfig) {
        return storeConfig.getValue("bottomNavItems") == null;
    }

    boolean isBottomNavBarDisabledBasedOnUiParams(Bundle fragmentUIParams) {
        // The explicit hidden flag is checked only when a bundle exists. Otherwise the decision
        // falls to the content style, with PAGE passed as the default, so only a MODAL style
        // disables the bar.
        if (fragmentUIParams != null && fragmentUIParams.getBoolean("ui.bottomnav.hidden")) return true;
        return UiParams.getStyle(fragmentUIParams, UiContentStyle.PAGE).equals(UiContentStyle.MODAL);
    }

    /**
     * Logs "b_h" on every call, even when the bar is already hidden.
     */
    public void hideBottomNavBar() {
        setVisible(false);
        logRefMarkerForNavBar(REF_MARKER_HIDE_BAR);
    }

    private boolean isBottomBarDisabled() {
        return (disabledByUiParams) || disabledByStoreConfig;
    }

    /**
     * Shows the bar only if neither the show/hide controller nor either disable flag keeps it
     * hidden. When the keyboard fix treatment is on, a blocked show also forces the bar hidden,
     * which publishes an update, and returns without logging "b_s".
     */
    public void showBottomNavBar() {
        boolean shouldHideBottomNavBar = storeModesBottomNavBarShowHideController.isBottomNavBarHidden(mCurrentLocation);
        if (shouldHideBottomNavBar || isBottomBarDisabled()) {
            if (isBottomTabKeyboardFixEnabled()) {
                setVisible(false);
            }
            return;
        }
        setVisible(true);
        logRefMarkerForNavBar(REF_MARKER_SHOW_BAR);
    }

    /**
     * Clears only the UI-params flag, so a store-config disable still keeps the bar hidden. The
     * next updateUI recomputes both flags.
     */
    public void checkAndShowBottomNavBar() {
        disabledByUiParams = false;
        showBottomNavBar();
    }

    StoreConfig getStoreConfig() {
        // If the manager returns null, the field stays null and the lookup is tried again on the
        // next call.
        if (storeConfig == null) {
            this.storeConfig = StoreModesConfigManager.getInstance().getCurrentStoreConfig();
        }
        return storeConfig;
    }

    /**
     * Builds the model first, because the colors, the menu and the click handler all read it.
     */
    void setUpBottomNavigationView(Context context) {
        bottomNavBarModel = getStoreBottomNavBarModel();
        int DEFAULT_TOP_BORDER_COLOR = Color.parseColor("#D2D2D2");
        int topBorderSize = 1;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        bottomNavigationView = getBottomNavigationView(context);
        // Combines the config background color (white if it cannot be used) with a 1-pixel light
        // grey border.
        LayerDrawable backgroundDrawable = StoreDrawableUtils.getBackgroundAndBorders(
            StoreConfigUtils.getColorValue(this.bottomNavBarModel.getBackgroundColor(), Color.WHITE),
            DEFAULT_TOP_BORDER_COLOR, 0, topBorderSize, 0, 0);
        // The icon color also sets the label text color. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse, so the config must give a valid
        // color.
        bottomNavigationView.setItemTextColor(ColorStateList.valueOf(Color.parseColor(this.bottomNavBarModel.getIconColor())));
        bottomNavigationView.setBackground(backgroundDrawable);

        Menu navigationViewMenu = bottomNavigationView.getMenu();
        List<StoreBottomNavBarItem> storeBottomNavBarItems = addBarItemsToMenu(navigationViewMenu, this.bottomNavBarModel);

        // The first child holds one item view per menu entry in menu order, so child i pairs with
        // list item i.
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);

        /*
          *  Setup Individual button including Cart Button
         */
        for(int i = 0; i < storeBottomNavBarItems.size(); i++) {
            StoreBottomNavBarItem storeBottomNavBarItem = storeBottomNavBarItems.get(i);
            BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(i);
            View smallLabel = itemView.findViewById(R.id.largeLabel);
            if (smallLabel instanceof TextView) {
                smallLabel.setPadding(0, 0, 0, 0);
            }
            // Marks each item view with a fixed tag.
            itemView.setTag("store_modes_bottom_nav_item_view");
            StoreBottomNavBarButton bottomButtonView = (StoreBottomNavBarButton) layoutInflater.inflate(R.layout.bottom_nav_bar_default_button, null);
            bottomButtonView.setUpButton(storeBottomNavBarItem.getImage(), bottomNavBarModel.getIconColor());
            // Adds the custom button chosen by the item's type into the item view.
            addButtonForItemType(itemView, layoutInflater, storeBottomNavBarItem);
            // send event to notify tab updated
            if (isBottomTabEventsEnabled()) {
                // Reports the item view, its button type, the store name and its index.
                bottomNavEventDispatcher.notifyTabUpdated(itemView, storeBottomNavBarItem.getButtonType(), (String) getStoreConfig().getValue("storeName"), i);
            }
        }

        // Attached only after every item is set up.
        setUpBottomNavBarClickListener(context);

    }

    BottomNavigationView getBottomNavigationView(Context context) {
        LayoutInflater storeLayoutInflater = LayoutInflater.from(context);
        return (BottomNavigationView) storeLayoutInflater.inflate(R.layout.store_bottom_nav_bar, null);
    }

    List<StoreBottomNavBarItem> addBarItemsToMenu(Menu navigationViewMenu, StoreBottomNavBarModel bottomNavBarModel) {
        int item1 = 0;
        int id1 = 0;
        List<StoreBottomNavBarItem> storeBottomNavBarItems = bottomNavBarModel.getBarItems();
        for(int i = 0; i < storeBottomNavBarItems.size(); i++) {
            StoreBottomNavBarItem storeBottomNavBarItem = storeBottomNavBarItems.get(i);
            // Every entry uses group 0 and id 0, so the entries differ only by their order value
            // i. The click listener reads getOrder() to find the item.
            navigationViewMenu.add(item1, id1, i, storeBottomNavBarItem.getTitle());
        }
        return storeBottomNavBarItems;
    }

    /**
     * "cart" items get the cart button, which also receives the store cart id. "cs", "default" and
     * any other type get the default button with the item's resource tag.
     */
    private void addButtonForItemType(ViewGroup parent, LayoutInflater layoutInflater, StoreBottomNavBarItem storeBottomNavBarItem) {
        switch(storeBottomNavBarItem.getButtonType()) {
            case "cart":
                // if cart button type set up cart button
                StoreBottomNavBarCartButton bottomCartButtonView = (StoreBottomNavBarCartButton) layoutInflater.inflate(R.layout.bottom_nav_bar_cart_button, null);
                bottomCartButtonView.setUpButton(storeBottomNavBarItem, this.bottomNavBarModel.getIconColor(), this.bottomNavBarModel.getStoreCartIdentifier());
                parent.addView(bottomCartButtonView);
                break;
            case "cs":
            case "default":
            default:
                StoreBottomNavBarButton bottomButtonView = (StoreBottomNavBarButton) layoutInflater.inflate(R.layout.bottom_nav_bar_default_button, null);
                bottomButtonView.setUpButton(storeBottomNavBarItem.getImage(), this.bottomNavBarModel.getIconColor(), storeBottomNavBarItem.getResourceTag());
                parent.addView(bottomButtonView);
        }
    }

    void logRefMarkerForNavBar(String identifier) {
        // Logging does nothing until the bar has been built. It uses the cached storeConfig field,
        // so an item identifier "home" would log "b_home".
        if (bottomNavBarModel != null) {
            String refMarker = "b_" + identifier;
            StoreModesMetricsLogger.logMetrics(this.storeConfig, refMarker);
        }
    }


    /**
     * Builds a new model from the config on each call.
     */
    public StoreBottomNavBarModel getStoreBottomNavBarModel() {
        return new StoreBottomNavBarModel(getStoreConfig());
    }

    @Override
    public int getContentAffinity() {
        return 0;
    }

    @Override
    public boolean couldBeHidden() {
        return false;
    }

    @Override
    public int getHeightInPixels(Resources resources) {
        // Returns the layout constant WRAP_CONTENT (-2), not a measured pixel height.
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public View getView(Context context) {
        // The bar is built at most once. If there is no config, or the bar function is disabled,
        // this returns null and tries again on the next call, since the view is still null.
        if (bottomNavigationView == null) {
            /*
            check null in case storeConfig failed to initialize
            */
            StoreConfig sc = getStoreConfig();
            if (sc != null && !StoreConfigUtils.getBooleanForKey("bottomNavFunctionDisabled", sc, false)) {
                setUpBottomNavigationView(context);
            }
        }
        return bottomNavigationView;
    }

    @Override
    public boolean isVisible()
    {
        return isVisible;
    }

    @Override
    public void setVisible(boolean visible)
    {
        // Read once, so both branches below see the same treatment for this call.
        boolean isKeyboardCheckEnabled = isBottomTabKeyboardFixEnabled();
        if (isVisible != visible) {
            isVisible = visible;
            // With the keyboard fix enabled, the update is published below on every call instead.
            if (!isKeyboardCheckEnabled) {
                mPublisher.notifyUpdated();
            }
        }
        // With the fix on, a repeated call with the same value is published again, as long as a
        // publisher is set.
        if (isKeyboardCheckEnabled) {
            if (mPublisher != null) {
                mPublisher.notifyUpdated();
            }
        }
    }

    @Override
    public void onSoftKeyboardOpened() {
        // Records the keyboard hide first, so a later showBottomNavBar keeps the bar hidden while
        // the keyboard is open.
        storeModesBottomNavBarShowHideController.hideBottomNavBarByKeyboardOpen();
        hideBottomNavBar();
    }

    @Override
    public void onSoftKeyboardClosed() {
        // The keyboard hide is cleared before the show, because otherwise showBottomNavBar would
        // still find the bar hidden.
        storeModesBottomNavBarShowHideController.showBottomNavBarByKeyboardClosed();
        showBottomNavBar();
    }

    void setUpBottomNavBarClickListener(Context context) {
        BottomNavBarOnClickListener onClickListener = new BottomNavBarOnClickListener(context);
        bottomNavigationView.setOnNavigationItemSelectedListener(onClickListener);
    }

    /**
     * Handle the hide, show and reset nav bar MASH events
     */
    @Override
    public void onReceiveMashEvent(String eventType, String payload) {
        // Events are ignored while either disable flag is set, so they cannot change the
        // per-location state then.
        if (isBottomBarDisabled()) {
            return;
        }

        if (NATIVE_BOTTOM_NAV_SHOW.equals(eventType)) {
            storeModesBottomNavBarShowHideController.showBottomNavBarByMASHEvent(mCurrentLocation);
            showBottomNavBar();
        } else if (APP_OVERLAYS_HIDE.equals(eventType) || NATIVE_BOTTOM_NAV_HIDE.equals(eventType)) {
            storeModesBottomNavBarShowHideController.hideBottomNavBarByMASHEvent(mCurrentLocation);
            hideBottomNavBar();
        } else if (APP_OVERLAYS_SHOW.equals(eventType)){
            storeModesBottomNavBarShowHideController.showBottomNavBarByMASHEvent(mCurrentLocation);
            showBottomNavBar();
        } else if (APP_OVERLAYS_RESET_COUNTER.equals(eventType)) {
            // A reset clears the recorded state for the current location, then tries to show the
            // bar, which can still be blocked by other hide reasons.
            storeModesBottomNavBarShowHideController.resetBottomNavBarByMASHEvent(mCurrentLocation);
            showBottomNavBar();
        }
    }

    boolean handleNavigationRequest(final Context context, final NavigationRequest request) {
        // Returns true when the rule engine handles the request, and false otherwise.
        return NavigationRuleConfiguration.getNavigationRuleEngine(context).handle(request);

    }


    void openWebView(Context context, String targetUri) {
        WebUtils.openWebview(context, targetUri);
    }

    private class BottomNavBarOnClickListener implements BottomNavigationView.OnNavigationItemSelectedListener {
        private Context context;

        public BottomNavBarOnClickListener(Context context) {
            this.context = context;
        }

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // The order value equals the list index given in addBarItemsToMenu, so it indexes the
            // model's items directly.
            int position = item.getOrder();
            return onBottomNavBarItemSelected(position, context);
        }
    }

    /**
     * Returns true, which lets the tab be shown as selected, except for "cs" tabs when tab events
     * are enabled. Without that treatment the target is opened at once and prevBarItem is not
     * updated.
     */
    boolean onBottomNavBarItemSelected(int position, Context context) {
        final StoreBottomNavBarItem storeBottomNavBarItem = this.bottomNavBarModel.getBarItems().get(position);


        logRefMarkerForNavBar(storeBottomNavBarItem.getItemIdentifier());

        if (!isBottomTabEventsEnabled()) {
            navigateToTargetUri(storeBottomNavBarItem.getTargetUri(), context);
            return true;
        }

        /*
         * Handle CS tab click
         */

        // notify every time user presses store modes bottom nav icon.
        bottomNavEventDispatcher.notifyTabSelected(position);

        // handle every CS tab
        if (storeBottomNavBarItem.getButtonType().equals("cs")) {
            // Remembered so that the next non-"cs" click is delayed.
            this.prevBarItem = storeBottomNavBarItem;
            // Returning false means the view does not show this tab as selected, and no navigation
            // happens here.
            return false;
        }
        /*
           handle tab icon click.
           check whether last clicked tab is CS tab, if yes navigate to the selected view after half sec.
         */
        if(this.prevBarItem != null && this.prevBarItem.getButtonType().equals("cs")) {
            // After a "cs" tab, navigation is posted to the main looper 500 ms later. The item is
            // captured as a final local, so a later click cannot change which target opens.
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    navigateToTargetUri(storeBottomNavBarItem.getTargetUri(), context);
                }
            };
            handler.postDelayed(runnable, 500);
        }else {
            navigateToTargetUri(storeBottomNavBarItem.getTargetUri(), context);
        }
        // Updated after the navigation is started or scheduled, so the next click compares against
        // this tab.
        prevBarItem = storeBottomNavBarItem;

        return true;
    }

    /**
     * Changes only in onBottomNavBarItemSelected, and only when tab events are enabled.
     */
    StoreBottomNavBarItem prevBarItem = null;
    void navigateToTargetUri(final String targetUri, final Context context) {
        Uri targetUriObj = Uri.parse(targetUri);
        // A MASHWebView is created just to carry the request. If the rule engine declines the
        // request, the URI is opened with WebUtils instead.
        MASHWebView mashWebView = new MASHWebView(context);
        NavigationRequest request = new NavigationRequest(targetUriObj, NavigationType.USER_NAV, 0L, mashWebView);
        if(!handleNavigationRequest(context, request)) {
            openWebView(context, targetUri);
        }
    }

    public boolean isBottomTabKeyboardFixEnabled() {
        // The treatment is triggered on every call. Only "T1" enables the fix, and any other
        // treatment disables it.
        String treatment = Weblabs.getWeblab(R.id.NAVX_ANDROID_BOTTOM_TAB_KEYBOARD_FIX).triggerAndGetTreatment();
        return "T1".equals(treatment);
    }

    public boolean isBottomTabEventsEnabled() {
        // Follows the same rule for tab events: "T1" turns on tab notifications and the delayed
        // navigation after "cs" tabs.
        String treatment = Weblabs.getWeblab(R.id.A2I_CONTEXT_SWITCHER_TAB_STOREMODES_ANDROID).triggerAndGetTreatment();
        return "T1".equals(treatment);
    }

    @Override
    public void setPublisher(UpdateNotificationSource.Publisher publisher) {
        // setVisible sends its update notifications through this publisher.
        mPublisher = publisher;
    }
}
