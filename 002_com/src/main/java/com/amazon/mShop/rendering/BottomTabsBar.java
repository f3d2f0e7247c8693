/*
 * Supplies the bottom tab bar as a chrome extension fixed to the bottom of the screen and keeps
 * its selected tab and visibility in step with navigation. getView inflates the bar once and
 * stores the context, and only after that do the attach and detach callbacks register and
 * unregister the overlay receiver and the keyboard listener. Navigation parameters, overlay
 * broadcasts and keyboard events all go through setVisible, which notifies the publisher only when
 * visibility really changes. Tapping another tab asks BottomTabService to switch stacks. Tapping
 * the selected tab pops its stack to root, or scrolls the page to the top when it is already at
 * root, and these paths log a ref marker and a click metric.
 */
package com.amazon.mShop.rendering;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.actionBar.AppChromeNexusMetricEvent;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.bottomTabs.BottomTab;
import com.amazon.mShop.bottomTabs.BottomTabNavBar;
import com.amazon.mShop.bottomTabs.BottomTabService;
import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.bottomTabs.BottomTabValue;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.extensions.BarExtension;
import com.amazon.mShop.chrome.extensions.ChromeExtensionActivityCallbacks;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.chrome.extensions.SoftKeyboardStateListener;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.chrome.extensions.UpdateNotificationSource;
import com.amazon.mShop.chrome.layout.SoftKeyboardStateWatcher;
import com.amazon.mShop.chrome.layout.UIController;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.metrics.AppNavEventField;
import com.amazon.mShop.rendering.api.UiGenerator;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler;
import com.amazon.platform.navigation.api.state.exceptions.AlreadyAtRootException;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Works both as the bar's view factory and as a UI controller driven by navigation events.
 * setPublisher must be called before any visibility change, and setChromeExtensionManager before a
 * same-tab tap reaches the scroll-to-top path.
 */
public class BottomTabsBar
        implements
        BarExtension.BottomFixed,
        ChromeExtensionActivityCallbacks.OnAttachedToWindow,
        ChromeExtensionActivityCallbacks.OnConfigurationChanged,
        ChromeExtensionActivityCallbacks.OnDetachedFromWindow,
        ChromeExtensionManager.ChromeExtensionManagerAware,
        SoftKeyboardStateListener,
        UpdateNotificationSource,
        UIController {

    private static final String TAG = BottomTabsBar.class.getSimpleName();
    public static final boolean PINNED_TABS_ENABLED = true;

    /**
     * Null until getView runs, so most methods check it before use.
     */
    private BottomTabNavBar bottomTabNavBar;

    /**
     * setVisible dereferences this without a null check, so a publisher must be set before the
     * first visibility change.
     */
    private UpdateNotificationSource.Publisher mPublisher;
    /**
     * Starts false, so the bar reports hidden until something shows it; for example, the first
     * updateUI without the hidden flag calls setVisible(true) and notifies the publisher.
     */
    private boolean mVisible;
    private ChromeExtensionManager mChromeExtensionManager;
    /**
     * Set only inside getView, so a non-null value also means softKeyboardStateWatcher exists; the
     * attach and detach callbacks rely on this.
     */
    private Context mContext;

    /**
     * The two values of the broadcast's "type" extra that this bar reacts to; any other type is
     * ignored.
     */
    private static final String APP_OVERLAYS_HIDE = "appOverlays.Hide";
    private static final String APP_OVERLAYS_SHOW = "appOverlays.Show";

    /**
     * Prefixes of the ref marker, which logRefMarkerWithSelectedTabId builds as prefix, "_", stack
     * id, "_" and this suffix.
     */
    static final String REF_MARKER_BOTTOM_TAB_TAP = "mbt_tap";
    private static final String REF_MARKER_BOTTOM_TAB_POP = "mbt_pop";
    private static final String REF_MARKER_BOTTOM_TAB_TOP = "mbt_top";
    static final String REF_MARKER_PERSISTENT_BOTTOM_TAB = "pers";

    /**
     * Built around the bar in getView; it feeds onSoftKeyboardOpened and onSoftKeyboardClosed once
     * this object is added as a listener.
     */
    private SoftKeyboardStateWatcher softKeyboardStateWatcher;

    /**
     * The same instance must be registered on attach and unregistered on detach, so it is created
     * once per bar.
     */
    private BroadcastReceiver appOverlaysMASHEventReceiver = new BroadcastReceiver() {
        /**
         * Hides or shows the bottom tabs when an app overlay MASH event is received.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A missing extra yields null, which matches neither constant, so the intent is
            // ignored.
            final String eventType = intent.getStringExtra("type");
            if (APP_OVERLAYS_HIDE.equals(eventType)) {
                changeBottomTabsVisibility(true);
            } else if (APP_OVERLAYS_SHOW.equals(eventType)) {
                changeBottomTabsVisibility(false);
            }
        }
    };

    /**
     * Change the bottom tabs visibility. It can hide or show the bottoms tabs.
     *
     * @param hidden true to hide the bottom tabs, false to show them
     */
    public void changeBottomTabsVisibility(final boolean hidden) {
        // The argument means hidden, so it is inverted here: true hides the bar and false shows
        // it.
        setVisible(!hidden);
    }

    public boolean couldBeHidden() {
        return false;
    }

    @Override
    public void setPublisher(final UpdateNotificationSource.Publisher publisher) {
        mPublisher = publisher;
    }

    @Override
    public void updateUI(final NavigationStateChangeEvent event) {
        // Visibility and selection both come from the final state of the event, not from the state
        // before it.
        final NavigationLocation navLoc = event.getFinalNavigationState().getLocation();
        final Navigable navigable = navLoc.getNavigable();
        // Parameters are read only from FragmentGenerator navigables, which are UiGenerators; any
        // other navigable gives null here.
        final Bundle uiParameters = ((navigable instanceof FragmentGenerator)
                ? ((UiGenerator) navigable).getParameters()
                : null);
        // An empty Bundle returns false for the missing key, so the bar is shown unless the
        // parameters set the flag to true.
        final Bundle parameters = (uiParameters != null) ? uiParameters : new Bundle();
        // hide the bottom tabs if the navigation parameters request it
        changeBottomTabsVisibility(parameters.getBoolean("ui.bottomnav.hidden"));
        // Enum valueOf throws IllegalArgumentException when the stack name matches no
        // BottomTabStack constant.
        selectTab(BottomTabStack.valueOf(navLoc.getStackName()));
    }

    @Override
    public View getView(final Context context) {
        // The bar is built only once; later calls return the same view and keep the context from
        // the first call.
        if (bottomTabNavBar == null) {
            mContext = context;
            final LayoutInflater layoutInflater = LayoutInflater.from(context);
            final int layoutId = R.layout.bottom_tab_nav_bar;
            bottomTabNavBar = (BottomTabNavBar) layoutInflater.inflate(layoutId, null);
            bottomTabNavBar.setupBottomNav(new BottomTabOnClickListener());
            // set up initial tab on post load
            bottomTabNavBar.post(new Runnable() {
                @Override
                public void run() {
                    bottomTabNavBar.selectTab(BottomTabValue.HOME);
                }
            });
            softKeyboardStateWatcher = new SoftKeyboardStateWatcher(bottomTabNavBar);
        }
        return bottomTabNavBar;
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(final boolean visible) {
        // XOR is true only when the new value differs, so repeated requests with the same value
        // cause no notification.
        if (mVisible ^ visible) {
            mVisible = visible;
            mPublisher.notifyUpdated();
        }
    }

    @Override
    public void setChromeExtensionManager(final ChromeExtensionManager cem) {
        mChromeExtensionManager = cem;
    }

    @Override
    public int getHeightInPixels(final Resources res) {
        // Returns the WRAP_CONTENT constant (-2) instead of a pixel count, so the bar takes the
        // height of its content.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getContentAffinity() {
        return 0;
    }

    public void setNotificationBadgeVisibility(final int mode) {
        // A badge change requested before getView has run is dropped, not stored.
        if (bottomTabNavBar != null) {
            bottomTabNavBar.setNotificationBadgeVisibility(mode);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        if (bottomTabNavBar != null) {
            // Selects the current tab again after a configuration change; calling the bar directly
            // skips the equality check in this class's selectTab.
            bottomTabNavBar.selectTab(bottomTabNavBar.getSelectedTab());
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Runs only once getView has set mContext and created the watcher. The receiver gets local
        // broadcasts that match the MASH event filter.
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext)
                    .registerReceiver(appOverlaysMASHEventReceiver, AmazonMASHNotificationReceiver.MASH_EVENT_INTENT_FILTER);
            softKeyboardStateWatcher.addSoftKeyboardStateListener(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (mContext != null) {
            // Mirrors onAttachedToWindow with the same null check, so nothing is removed when
            // nothing was registered.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(appOverlaysMASHEventReceiver);
            softKeyboardStateWatcher.removeSoftKeyboardStateListener(this);
        }
    }

    @Override
    public void onSoftKeyboardOpened() {
        // An open soft keyboard hides the bar, and closing it shows the bar again.
        changeBottomTabsVisibility(true);
    }

    @Override
    public void onSoftKeyboardClosed() {
        changeBottomTabsVisibility(false);
    }

    /**
     * Does nothing when there is no bar or no current selection, when the stack has no tab value,
     * or when that tab is already selected, so the bar is never reselected needlessly.
     */
    void selectTab(final BottomTabStack bottomTabStack) {
        if (bottomTabNavBar != null) {
            if (bottomTabNavBar.getSelectedTab() != null && BottomTabValue.of(bottomTabStack) != null) {
                if (!bottomTabNavBar.getSelectedTab().equals(BottomTabValue.of(bottomTabStack))) {
                    bottomTabNavBar.selectTab(BottomTabValue.of(bottomTabStack));
                }
            }
        }
    }

    /**
     * Null before the bar exists or before any tab is selected.
     */
    public BottomTabStack getSelectedTab() {
        if (bottomTabNavBar == null || bottomTabNavBar.getSelectedTab() == null) {
            return null;
        }
        return bottomTabNavBar.getSelectedTab().getStack();
    }

    /**
     * Pops the current navigation stack to its root. Success logs the pop marker, an
     * AlreadyAtRootException scrolls the page to the top and logs the top marker, and any other
     * error is only logged for debugging.
     */
    public void handleOnClickSameTab(final BottomTabStack selectedTab) {
        // execute popToRoot for already selected tab
        final NavigationService navigationService = ShopKitProvider.getService(NavigationService.class);
        navigationService.popToRoot(
                NavigationStackInfo.CURRENT,
                new NavigationStateChangeResultHandler() {
                    @Override
                    public void onSuccess(final Bundle resultData) {
                        DebugUtil.Log.d(TAG, "popToRoot onSuccess");
                        logRefMarkerWithSelectedTabId(selectedTab, REF_MARKER_BOTTOM_TAB_POP);

                    }

                    @Override
                    public void onError(final Exception error) {
                        if (error instanceof AlreadyAtRootException) {
                            scrollToTopOfCurrentTab(selectedTab);
                            DebugUtil.Log.d(TAG, "popToRoot already at root");
                            logRefMarkerWithSelectedTabId(selectedTab, REF_MARKER_BOTTOM_TAB_TOP);

                        } else {
                            DebugUtil.Log.d(TAG, "popToRoot onError= " + error.getMessage());
                        }
                    }
                });
    }

    private void scrollToTopOfCurrentTab(BottomTabStack selectedTab) {
        // The FragmentController is looked up as a chrome extension; when it is absent the scroll
        // is skipped.
        FragmentController fragmentController = (FragmentController)mChromeExtensionManager.getExtension(StandardChromeExtension.FRAGMENT_CONTROLLER);
        if (fragmentController != null) {
            fragmentController.scrollToTop(selectedTab);
        }
    }

    /**
     * Handles taps on individual tabs, whose views must be BottomTab instances because of the cast
     * below.
     */
    private class BottomTabOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View tabView) {
            final BottomTab selectedBottomTab = (BottomTab) tabView;
            final BottomTabStack selectedBottomTabValue = selectedBottomTab.getTabValue().getStack();
            // A different tab logs the tap and switches stacks through the service without
            // changing the bar's selection here; the selected tab goes to the pop or scroll path.
            if(bottomTabNavBar.getSelectedTab() != selectedBottomTab.getTabValue()){
                logRefMarkerWithSelectedTabId(selectedBottomTabValue, REF_MARKER_BOTTOM_TAB_TAP);
                final BottomTabService bottomTabService = ShopKitProvider.getService(BottomTabService.class);
                bottomTabService.selectTab(selectedBottomTabValue);
            } else{
                handleOnClickSameTab(selectedBottomTabValue);
            }
        }
    }

    void logRefMarkerWithSelectedTabId(BottomTabStack selectedBottomTabValue, String refMarkerValue) {
        // For a stack whose id is "x", a tap gives "mbt_tap_x_pers". The same string goes to the
        // ref-marker log and to the metric event.
        String refMarker = refMarkerValue + String.format("_%s_", selectedBottomTabValue.getId()) + REF_MARKER_PERSISTENT_BOTTOM_TAB;
        LogMetricsUtil.getInstance().logRefMarker(refMarker);
        AppChromeNexusMetricEvent metricEvent = getAppChromeNexusMetricEvent(selectedBottomTabValue, refMarker);
        AppChromeNexusMetricsLogger.getInstance().logMetricsEventClick(metricEvent);
    }

    AppChromeNexusMetricEvent getAppChromeNexusMetricEvent(BottomTabStack selectedBottomTabValue, String refMarker) {
        AppChromeNexusMetricEvent metricEvent = new AppChromeNexusMetricEvent();
        // POSITION is the enum ordinal of the stack, so it changes whenever the BottomTabStack
        // constants are reordered.
        metricEvent.putStringMetric(AppNavEventField.CATEGORY_ID, AppChromeNexusMetricsLogger.Category.BOTTOM_TAB.name());
        metricEvent.putStringMetric(AppNavEventField.ITEM_ID, selectedBottomTabValue.getId());
        metricEvent.putIntMetric(AppNavEventField.POSITION, selectedBottomTabValue.ordinal());
        metricEvent.putStringMetric(AppNavEventField.REFMARKER, refMarker);
        return metricEvent;
    }
}
