/*
 * Shows a feature fragment from the SsnapService in a bottom sheet over the current activity, and
 * keeps the sheet in step with bottom tabs, navigation, outside touches, the back key and events
 * sent by the feature. openBottomSheet copies the caller's properties into the singleton's fields,
 * binds the sheet, dim background and key listeners, and launches the fragment. It then attaches
 * the Material BottomSheetBehavior and positions the sheet. Dispatcher events, tab selections,
 * location changes, outside touches and back presses each end in a setState call or in
 * dismissBottomSheet. A dismissal is posted to the sheet's queue; it hides the sheet, undoes the
 * open-time changes in onDismiss and notifies the caller, while the HIDDEN state callback logs why
 * the sheet closed. State lives in one shared instance, some of it in static fields, and many
 * methods read it through getInstance().
 */
package com.amazon.mShop.bottomsheetframework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.amazon.mShop.bottomTabs.BottomTabService;
import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.bottomTabs.BottomTabsBarService;
import com.amazon.mShop.bottomTabs.OnBottomTabSelectedListener;
import com.amazon.mShop.bottomsheetframework.utilities.BottomSheetFrameworkUtil;
import com.amazon.mShop.bottomsheetframework.utilities.metrics.BottomSheetFrameworkMetricsRefMarkers;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.rendering.api.WebFragmentGenerator;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.util.Util;
import com.amazon.mobile.ssnap.api.Dispatcher;
import com.amazon.mobile.ssnap.api.FeatureLaunchParameters;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.SsnapFeatureLifecycleListener;
import com.amazon.mobile.ssnap.api.SsnapFragment;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocationsRemovedEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEventListener;
import com.amazon.platform.service.ShopKitProvider;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * BottomSheetManager is responsible for managing the life cycle of bottomSheet
 * It handles how and when to display the bottom sheet and how to dismiss it
 *
 */
public class BottomSheetManager implements NavigationStateChangeEventListener, OnBottomTabSelectedListener {

    /**
     * Created lazily by getInstance. Methods that go through getInstance() read this object's
     * fields rather than their receiver's, so every caller works on one shared set of sheet state.
     */
    private static BottomSheetManager instance;
    /**
     * Updated by setCurrentPageURL on every location change. It is null when the current location
     * is not a web page, and displaySSNAPFragmentForFeature then sends "/" instead.
     */
    static String pageURL;
    /**
     * Recorded when the context switcher tab is selected. When mShouldActivatePrevTab is set,
     * handleDismissRunnable clicks this stack's mapped tab view to go back to it.
     */
    static BottomTabStack mPreviousStack;
    BottomTabsBarService mBottomTabsBarService;
    SsnapService mSsnapService;
    Dispatcher mDispatcher;
    View mBottomSheet;
    View mTabView;
    FrameLayout mDimBackground;
    /**
     * Set when the sheet is dismissed by a tap on the dim background or by a tab tap, and reset on
     * each open. logBottomSheetDismissRefmarkers reads it together with mBackPressed and
     * mShouldAutoDismiss to choose which dismiss metric to log.
     */
    boolean mTouchOutsideBottomSheet;
    BottomSheetBehavior<View> mBottomSheetBehavior;
    BottomSheetCollapsedState mCollapsedState;
    /**
     * State that "restore_bottom_sheet_intent" returns to. It is seeded at open as EXPANDED when
     * collapse is disabled and as COLLAPSED otherwise, then overwritten by each
     * "collapse_bottom_sheet_intent".
     */
    int mPreviousBottomSheetState;
    /**
     * Set at the start of openBottomSheet. The setup latency, feature load latency and open
     * duration metrics are all measured from this moment.
     */
    long mStartTime;
    BottomSheetCallback mCompletionCallback;
    Map<String, String> mAdditionalBundleData;
    boolean mShouldActivatePrevTab = false;
    boolean mShouldAutoDismiss;
    /**
     * Static flag read by onCurrentLocationChanged to decide whether a navigation closes the
     * sheet.
     */
    static boolean mShouldAutoDismissOnLocationChanged;
    String mLaunchPoint;
    String mFeatureName;
    String mFeatureNameRefMarkerSuffix;
    String mAsin;
    String mDPUrl;
    String mCafId;
    boolean mShouldAutoDismissOnBottomTabsTapped;
    boolean mShouldAutoDismissOnHamburgerTabsTapped;
    boolean mShouldCollapseStateDisplayedOnBottomTabsTapped;
    boolean mShouldCollapseStateDisplayedOnHamburgerTabsTapped;
    /**
     * Comes from the open properties and is also toggled by the collapse and restore dispatcher
     * events. While true, the sheet opens collapsed, the feature receives "minimized", maximize
     * events are ignored and a collapsed sheet counts as shown.
     */
    boolean mShouldHandleFeatureInLandscapeMode;
    boolean mIsCollapseStateDisabled;
    /**
     * Checked when a drag starts; while it is true, handleStateChanged snaps the sheet back to
     * expanded.
     */
    boolean mIsDragDisabled;
    /**
     * True from dismissBottomSheet until the HIDDEN callback arrives. While it is set, any state
     * callback that finds the behavior not yet hidden forces it to hidden.
     */
    boolean mIsBottomSheetDismissing = false;
    /**
     * Index last passed to onTabSelected. It stays 0 until the first selection arrives.
     */
    int currentSelectedTabIndex;
    /**
     * Reset on each open and set by a back-key dismissal, so the HIDDEN callback does not log that
     * dismissal as a drag down.
     */
    boolean mBackPressed;
    /**
     * Kept across opens so the same instance can be removed before it is added again, which stops
     * it from being registered twice on the sheet view.
     */
    private View.OnUnhandledKeyEventListener mUnhandledKeyEventListener;
    /**
     * Static count of PUSH and POP navigations since the sheet opened. It is reported in buckets
     * at dismissal and then reset.
     */
    static int mPageTransitionedCount;

    /**
     * Maps each bottom tab stack to its tab view. It is filled by addMapping and searched by key
     * in handleDismissRunnable and by view identity in getBottomTabStackByTab.
     */
    HashMap<BottomTabStack, ViewGroup> tabMapping = new HashMap<>();

    public void addMapping(BottomTabStack bottomTabStack, ViewGroup tab) {
        // A second mapping for the same stack replaces the first one.
        tabMapping.put(bottomTabStack, tab);
    }

    public ViewGroup getTabViewFromBottomTabStack(BottomTabStack bottomTabStack) {
        // Returns null for a stack that was never mapped.
        return tabMapping.get(bottomTabStack);
    }

    /**
     * Added to the sheet view when the sheet opens and removed in onDismiss, so it runs on every
     * layout pass of the sheet while the sheet is open.
     */
    protected final View.OnLayoutChangeListener hideBottomTabLabelsListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> hideLabelAndAdjustRoundTail();

    /**
     * One listener instance serves all six subscriptions, so onDismiss can unsubscribe it by the
     * same reference.
     */
    private final Dispatcher.Listener mSsnapDispatchListener = new Dispatcher.Listener() {
        @Override
        public void onDispatchEvent(Dispatcher.Event event) {
            handleDispatcherEvent(event);
        }
    };

    /**
     * @param tabView The View referring to the tab view
     */
    public void setTabView(View tabView) {
        // Tab whose label, background alpha, indicator and round tail the sheet changes. It is
        // read during openBottomSheet and during dismissal, so set it before opening.
        mTabView = tabView;
    }

    /**
     * @param featureNameRefMarkerSuffix Caller passes in the name which will be uses as suffix for refmarkers
     */
    public void setFeatureNameRefMarkerSuffix(String featureNameRefMarkerSuffix) {
        mFeatureNameRefMarkerSuffix = featureNameRefMarkerSuffix;
    }

    /**
     * @param completionCallback The completion callback passed in by the caller to notify when the feature is loaded &
     *                           dismissed. Can be null in case the caller is not concerned.
     */
    public void setCompletionCallback(BottomSheetCallback completionCallback) {
        mCompletionCallback = completionCallback;
    }

    /**
     * @param collapsedState An instance of collapsed State implementation to determine the state of bottomsheet.
     *                       It can be null if no additional stack is to be shown with bottom sheet.
     */
    public void setCollapsedState(BottomSheetCollapsedState collapsedState) {
        // Read by initializeBottomSheetBehavior for the peek height and by handleStateChanged.
        // With null, the peek height stays 0 and any collapse of the sheet becomes a dismissal.
        mCollapsedState = collapsedState;
    }

    /**
     * @param event The event emitted by the minisheet component(such as cart preview)
     *              Handles the above events emitted by the feature to perform some action
     */
    public void handleDispatcherEvent(Dispatcher.Event event) {
        // Each check compares the name on its own; a name can match at most one of them, and names
        // that are not listed are ignored.
        String name = event.getName();
        if ("close_bottom_sheet_intent".equals(name)) {
            dismissBottomSheet();
        }
        if ("collapse_bottom_sheet_intent".equals(name)) {
            mShouldHandleFeatureInLandscapeMode = true;
            // Saved before collapsing, so a later restore event returns to whatever state the
            // sheet was in before, for example EXPANDED.
            mPreviousBottomSheetState = mBottomSheetBehavior.getState();
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        if ("restore_bottom_sheet_intent".equals(name)) {
            mShouldHandleFeatureInLandscapeMode = false;
            mBottomSheetBehavior.setState(mPreviousBottomSheetState);
        }
        // Ignored while landscape or minimized handling is on, so a maximize request cannot expand
        // a sheet that a collapse event put down.
        if ("cart_preview_did_maximize".equals(name) && !mShouldHandleFeatureInLandscapeMode) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        if ("bottom_sheet_disable_drag".equals(name)) {
            mIsDragDisabled = true;
        }
        if ("bottom_sheet_reenable_drag".equals(name)) {
            mIsDragDisabled = false;
        }
    }

    /**
     * @return BottomSheetManager instance
     */
    public static BottomSheetManager getInstance() {
        // Created on the first call; every later call returns the same object.
        if (instance == null)
            instance = new BottomSheetManager();

        return instance;
    }

    /**
     * @param bottomSheetProperties : BottomSheetProperties object which includes other fields.
     * Use this method to open a bottom sheet.
     *
     */
    public void openBottomSheet(BottomSheetProperties bottomSheetProperties) {
        mStartTime = System.currentTimeMillis();
        // The service can be missing or unavailable. In that case no events are subscribed and
        // mDispatcher keeps whatever it held before.
        mSsnapService = ShopKitProvider.getServiceOrNull(SsnapService.class);
        if (mSsnapService != null && mSsnapService.isAvailable()) {
            mDispatcher = mSsnapService.getDispatcher();
            if (mDispatcher != null) {
                // The same six names are unsubscribed in onDismiss, and handleDispatcherEvent
                // handles each of them.
                mDispatcher.subscribeToEvent("close_bottom_sheet_intent", mSsnapDispatchListener);
                mDispatcher.subscribeToEvent("collapse_bottom_sheet_intent", mSsnapDispatchListener);
                mDispatcher.subscribeToEvent("restore_bottom_sheet_intent", mSsnapDispatchListener);
                mDispatcher.subscribeToEvent("cart_preview_did_maximize", mSsnapDispatchListener);
                mDispatcher.subscribeToEvent("bottom_sheet_disable_drag", mSsnapDispatchListener);
                mDispatcher.subscribeToEvent("bottom_sheet_reenable_drag", mSsnapDispatchListener);
            }
        }
        // Properties are copied into fields before initializeBottomSheet, which reads
        // mShouldAutoDismiss, and before the fragment launch, which reads the feature name, the
        // launch point and the bundle fields.
        mShouldActivatePrevTab = bottomSheetProperties.shouldActivatePrevTab();
        mShouldAutoDismissOnLocationChanged = bottomSheetProperties.shouldAutoDismissOnLocationChanged();
        mShouldAutoDismissOnBottomTabsTapped = bottomSheetProperties.shouldAutoDismissOnBottomTabsTapped();
        mShouldAutoDismissOnHamburgerTabsTapped = bottomSheetProperties.shouldAutoDismissOnHamburgerTabsTapped();
        mShouldAutoDismiss = bottomSheetProperties.shouldAutoDismiss();
        mShouldCollapseStateDisplayedOnBottomTabsTapped = bottomSheetProperties.shouldCollapseStateDisplayedOnBottomTabsTapped();
        mShouldCollapseStateDisplayedOnHamburgerTabsTapped = bottomSheetProperties.shouldCollapseStateDisplayedOnHamburgerTabsTapped();
        mShouldHandleFeatureInLandscapeMode = bottomSheetProperties.shouldHandleFeatureInLandscapeMode();
        mIsCollapseStateDisabled = bottomSheetProperties.isCollapseStateDisabled();
        mFeatureName = bottomSheetProperties.getFeatureName();
        mLaunchPoint = bottomSheetProperties.getLaunchPoint();
        mAsin = bottomSheetProperties.getAsin();
        mDPUrl = bottomSheetProperties.getDetilPageUrl();
        mCafId = bottomSheetProperties.getCafId();
        mAdditionalBundleData = bottomSheetProperties.getAdditionalBundleData();
        mBottomTabsBarService = BottomSheetFrameworkUtil.getBottomTabsBarService();
        // Default target for a restore event that arrives with no earlier collapse event.
        mPreviousBottomSheetState = mIsCollapseStateDisabled ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED;
        initializeBottomSheet(bottomSheetProperties.shouldDimBackground(), bottomSheetProperties.shouldShowGrapple());
        // The tab's label and the context switcher indicator stay hidden while the sheet is open;
        // onDismiss restores both.
        setBottomTabLabelVisibility(mTabView, false);
        setTabIndicatorVisibility(mTabView, false);
        displaySSNAPFragmentForFeature();
        // Measures the time from mStartTime to this point, which covers view setup and the
        // fragment launch but not the behavior setup below. The same value is sent to both
        // reporting methods.
        BottomSheetFrameworkUtil.reportBottomSheetFrameworkTimerMetrics(String.format
                                                                              (BottomSheetFrameworkMetricsRefMarkers
                                                                                       .BOTTOM_SHEET_FRAMEWORK_LATENCY,
                                                                               BottomSheetFrameworkUtil.
                                                                                       getFeatureNameRefMarkerSuffixInRequiredFormat(mFeatureNameRefMarkerSuffix)),
                                                                                 System.currentTimeMillis() - mStartTime);
        BottomSheetFrameworkUtil.reportMinervaTimerMetrics(mFeatureName, String.format
                                                                              (BottomSheetFrameworkMetricsRefMarkers
                                                                                       .BOTTOM_SHEET_FRAMEWORK_LATENCY,
                                                                               BottomSheetFrameworkUtil
                                                                                       .getFeatureNameRefMarkerSuffixInRequiredFormat(mFeatureNameRefMarkerSuffix)),
                                                                                       System.currentTimeMillis() - mStartTime);
        // The behavior is attached and its first state is set only after
        // displaySSNAPFragmentForFeature has run its fragment transaction.
        initializeBottomSheetBehavior();
        anchorBottomSheetPosition(bottomSheetProperties.shouldOpenBottomSheetFromScreenBottom());
    }

    // Sets the layout params in code so the sheet sits at the screen bottom or above the bottom fixed bar,
    // then invalidates so the new layout is applied.
    public void anchorBottomSheetPosition(boolean shouldOpenFromScreenBottom) {
        // Nothing is positioned when initializeBottomSheet found no sheet view or found no current
        // activity.
        if (null == mBottomSheet) {
            return;
        }

        // New params on each call replace any anchor from an earlier open. The default is full
        // width, wrapped height, and gravity at the bottom of the coordinator.
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;

        // Anchoring needs the bottom fixed bar in the current activity. Without it, the sheet
        // falls back to the screen bottom even when the caller asked otherwise.
        if (!shouldOpenFromScreenBottom && null != BottomSheetFrameworkUtil.getCurrentActivity() && null != BottomSheetFrameworkUtil.getCurrentActivity().findViewById(R.id.bottom_fixed_bar_container)) {

            params.setAnchorId(BottomSheetFrameworkUtil.getCurrentActivity().findViewById(R.id.bottom_fixed_bar_container).getId());
            // Anchor gravity TOP aligns with the bar's top edge, and gravity TOP places the sheet
            // above that point, so the sheet rests on the bar.
            params.anchorGravity = Gravity.TOP;
            params.gravity = Gravity.TOP;
        }

        mBottomSheet.setLayoutParams(params);
        mBottomSheet.invalidate();
    }

    /**
     * Initialize the views of bottomSheetLayout
     * For landscape mode it handles the behaviour of bottomsheet
     */
    public void initializeBottomSheetBehavior() {
        // Returns when no sheet view was bound; mBottomSheetBehavior then keeps its earlier value.
        if (mBottomSheet == null) {
            return;
        }
        // The cast expects this child to be a LinearLayout. The behavior attaches to this inner
        // layout rather than to the outer sheet view.
        LinearLayout layoutBottomSheet = (LinearLayout) mBottomSheet.findViewById(R.id.bottom_sheet_layout);
        layoutBottomSheet.setVisibility(View.VISIBLE);
        mBottomSheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
        // Hideable must be on so that STATE_HIDDEN, which every dismissal uses, is an allowed
        // state.
        mBottomSheetBehavior.setHideable(true);
        // With no collapsed state, a peek height of 0 gives the collapsed position no visible
        // height. A collapsed state supplies its own height for the minisheet.
        mBottomSheetBehavior.setPeekHeight(0);
        if (mCollapsedState != null) {
            mBottomSheetBehavior.setPeekHeight(mCollapsedState.getPeekHeight());
        }
        // Every state change and slide goes to handleStateChanged and handleSlide.
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                handleStateChanged(newState);
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                handleSlide(slideOffset);
            }
        });
        if (mTabView != null && mTabView.getBackground() != null) {
            // An alpha of 255 makes the tab background fully opaque at open; handleSlide then
            // fades it as the sheet moves.
            mTabView.getBackground().setAlpha(255);
        }
        mBottomSheet.setVisibility(View.VISIBLE);
        // Landscape handling opens at the collapsed minisheet and anything else opens expanded.
        // Setting the state triggers handleStateChanged.
        mBottomSheetBehavior.setState(mShouldHandleFeatureInLandscapeMode ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
        // Two impression formats are each logged twice, once through logMetric and once through
        // logMinervaMetric.
        BottomSheetFrameworkUtil.logMetric(String.format(BottomSheetFrameworkMetricsRefMarkers
                                                                 .BOTTOM_SHEET_FRAMEWORK_IMPRESSION, BottomSheetFrameworkUtil
                                                                 .getFeatureNameRefMarkerSuffixInRequiredFormat(mFeatureNameRefMarkerSuffix)));
        BottomSheetFrameworkUtil.logMetric(String.format(BottomSheetFrameworkMetricsRefMarkers
                                                                 .BOTTOM_SHEET_FRAMEWORK_IMPRESSION_OF_FEATURE_NAME, BottomSheetFrameworkUtil
                                                                 .getFeatureNameRefMarkerSuffixInRequiredFormat(mFeatureNameRefMarkerSuffix)));
        BottomSheetFrameworkUtil.logMinervaMetric(mFeatureName, String.format(BottomSheetFrameworkMetricsRefMarkers
                                                                 .BOTTOM_SHEET_FRAMEWORK_IMPRESSION, BottomSheetFrameworkUtil
                                                                 .getFeatureNameRefMarkerSuffixInRequiredFormat(mFeatureNameRefMarkerSuffix)));
        BottomSheetFrameworkUtil.logMinervaMetric(mFeatureName, String.format(BottomSheetFrameworkMetricsRefMarkers
                                                                 .BOTTOM_SHEET_FRAMEWORK_IMPRESSION_OF_FEATURE_NAME, BottomSheetFrameworkUtil
                                                                 .getFeatureNameRefMarkerSuffixInRequiredFormat(mFeatureNameRefMarkerSuffix)));
    }

    /**
     * @param slideOffset: the value to tell the slide offset of bottomsheet
     * It handles the slide offset and transparency level of the tab background.
     */
    public void handleSlide(float slideOffset) {
        // The behavior's offset runs from -1 when hidden, through 0 when collapsed, to 1 when
        // expanded. Without a collapsed state the alpha follows the offset directly; for example,
        // 0.5 gives 127.
        int alphaValue = (int) (slideOffset * 255);
        if (mCollapsedState != null) {
            // With a collapsed state the tab stays opaque above the collapsed position and fades
            // only between collapsed and hidden. An offset of 0.3 gives 255, -0.4 gives (0.6×255)
            // = 153, and -1 gives 0.
            alphaValue = slideOffset > 0 ? 255 : (int) ((1 + slideOffset) * 255);
        }
        if (mTabView != null && mTabView.getBackground() != null) {
            mTabView.getBackground().setAlpha(alphaValue);
        }
    }

    /**
     * @param state: the state of bottomsheet
     * It handles the state of bottomSheet to get dismissed or to switch to collapse state.
     */
    public void handleStateChanged(int state) {
        // Reads the behavior's current state, not the reported one. While a dismissal is pending,
        // any other state is overridden, and this callback runs again with HIDDEN, which then
        // falls through to the switch.
        if (mIsBottomSheetDismissing && mBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        }
        switch (state) {
            case BottomSheetBehavior.STATE_DRAGGING:
                // Dragging is only stopped while a feature has sent "bottom_sheet_disable_drag".
                if (mIsDragDisabled) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;

            // Last step of every dismissal: it tells the collapsed state the sheet is gone, logs
            // the dismissal metrics and clears the pending flag so the next open starts normally.
            case BottomSheetBehavior.STATE_HIDDEN:
                if (mCollapsedState != null) {
                    mCollapsedState.notifyBottomSheetVisible(false);
                }
                logBottomSheetDismissRefmarkers();
                mIsBottomSheetDismissing = false;
                break;

            case BottomSheetBehavior.STATE_COLLAPSED:
                //In landscape mode or when the collapsed state is allowed,
                //keep the minisheet and notify the bottom sheet visibility; otherwise dismiss
                if (mCollapsedState != null && (mShouldHandleFeatureInLandscapeMode || !mIsCollapseStateDisabled)) {
                    mCollapsedState.onBottomSheetStateChange(state);
                    mCollapsedState.notifyBottomSheetVisible(true);
                    logMinisheetStateChangeRefmarkers(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    // For example, with no collapsed state, a tap outside the sheet calls for a
                    // collapse, which arrives here and becomes a dismissal.
                    dismissBottomSheet();
                }
                break;

            case BottomSheetBehavior.STATE_EXPANDED:
                // Under landscape handling an expanded sheet is neither reported to the collapsed
                // state nor logged as a minisheet change.
                if (mCollapsedState != null && !mShouldHandleFeatureInLandscapeMode) {
                    mCollapsedState.onBottomSheetStateChange(state);
                    logMinisheetStateChangeRefmarkers(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only EXPANDED and COLLAPSED are logged; every other state is ignored.
     */
    protected void logMinisheetStateChangeRefmarkers(int state) {
        if (state == BottomSheetBehavior.STATE_EXPANDED) {
            BottomSheetFrameworkUtil.logMetric(String.format(BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_FRAMEWORK_MINISHEET_EXPANDED, BottomSheetFrameworkUtil
                                                                     .getFeatureNameRefMarkerSuffixInRequiredFormat(mFeatureNameRefMarkerSuffix)));
        } else if (state == BottomSheetBehavior.STATE_COLLAPSED) {
            BottomSheetFrameworkUtil.logMetric(String.format(BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_FRAMEWORK_MINISHEET_COLLAPSED, BottomSheetFrameworkUtil
                                                                     .getFeatureNameRefMarkerSuffixInRequiredFormat(mFeatureNameRefMarkerSuffix)));
        }
    }

    /**
     * Initialize Bottom Sheet View references
     * Sets the view state and the dimmed background of bottomsheet
     * @param shouldDimBackground pass true if the background should be dimmed when bottom sheet is shown,
     * @param shouldShowGrapple pass true if the grapple should be shown when bottom sheet is shown,
     */
    public void initializeBottomSheet(boolean shouldDimBackground, boolean shouldShowGrapple) {
        // Without a current activity no views are bound, and mBottomSheet keeps its earlier value.
        Activity activity = BottomSheetFrameworkUtil.getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Counters and dismissal reasons start clean for each open.
        mPageTransitionedCount = 0;
        mTouchOutsideBottomSheet = false;
        mBackPressed = false;
        // The dim background is bound only when a tap outside may dismiss the sheet; otherwise it
        // stays as onDismiss last left it.
        if (mShouldAutoDismiss) {
            mDimBackground = activity.findViewById(R.id.dim_background);
            if (mDimBackground != null) {
                mDimBackground.setBackgroundColor(Color.BLACK);
                // With dimming off, an alpha of 0 hides the layer, but because it is visible and
                // clickable it still receives touches.
                mDimBackground.setAlpha(shouldDimBackground ? 0.5f : 0.0f);
                mDimBackground.setClickable(mShouldAutoDismiss);
                mDimBackground.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // handleOnTouchEvent always returns false, so this listener never consumes
                        // the touch.
                        return handleOnTouchEvent();
                    }
                });
                mDimBackground.setVisibility(View.VISIBLE);
            }
        }

        mBottomSheet = activity.findViewById(R.id.bottom_sheet);
        if (mBottomSheet != null) {
            mBottomSheet.addOnLayoutChangeListener(hideBottomTabLabelsListener);
            // Focus lets the sheet receive key events, so the back key reaches
            // handleBackbuttonPress.
            mBottomSheet.setFocusableInTouchMode(true);
            mBottomSheet.requestFocus();
            mBottomSheet.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return handleBackbuttonPress(event);
                }
            });
            // On API 28 and later, the sheet also catches key events that no other view handled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (mUnhandledKeyEventListener == null) {
                    mUnhandledKeyEventListener = new View.OnUnhandledKeyEventListener() {
                        @Override
                        public boolean onUnhandledKeyEvent(View view, KeyEvent event) {
                            return handleBackbuttonPress(event);
                        }
                    };
                }
                // Removing the reused instance first keeps a single registration of it across
                // repeated opens.
                mBottomSheet.removeOnUnhandledKeyEventListener(mUnhandledKeyEventListener);
                mBottomSheet.addOnUnhandledKeyEventListener(mUnhandledKeyEventListener);
            }
            // Relies on the sheet layout containing the grapple view.
            mBottomSheet.findViewById(R.id.bottomSheetGrapple).setVisibility(shouldShowGrapple ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * It handles the event to dismiss bottomsheet on a touch outside bottomsheet
     * Collapses the bottom sheet, or dismisses it when the collapsed state is disabled.
     */
    public boolean handleOnTouchEvent() {
        // Touches do nothing unless auto dismiss was requested. When collapse is allowed, the tap
        // only collapses the sheet, and handleStateChanged then either keeps the minisheet or
        // dismisses.
        if (mShouldAutoDismiss) {
            if (!mIsCollapseStateDisabled) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                // The flag is set before dismissing so that the HIDDEN callback skips the
                // drag-down metric.
                mTouchOutsideBottomSheet = true;
                BottomSheetFrameworkUtil.logMetric(String.format(BottomSheetFrameworkMetricsRefMarkers
                                                                         .BOTTOM_SHEET_FRAMEWORK_TOUCH_OUTSIDE_DISMISS, BottomSheetFrameworkUtil
                                                                         .getFeatureNameRefMarkerSuffixInRequiredFormat(mFeatureNameRefMarkerSuffix)));
                dismissBottomSheet();
            }
        }
        // Returning false lets the dim background's own click handling continue.
        return false;
    }
    /**
     * It handles the event to dismiss bottomsheet on a pressing the back.
     * Dismisses bottom sheet on back press while it is expanded
     */
    protected boolean handleBackbuttonPress(KeyEvent event) {
        // Reacts only to the release of the back key, so one press dismisses once.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // the event is reported as consumed only when the context switcher feature is the one showing
            if (isBottomSheetShown()) {
                // Checked before dismissBottomSheet, because the dismissal is posted and the sheet
                // is still expanded at this point. It is true only when that exact feature and
                // launch point is showing.
                boolean shouldPassEventToRn = isFeatureAlreadyShown("context-switcher-home-tab-rn", "context-switcher-home-tab-rn");
                mBackPressed = true;
                dismissBottomSheet();
                BottomSheetFrameworkUtil.logMetric(String.format(BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_FRAMEWORK_BACK_PRESSED_DISMISS, BottomSheetFrameworkUtil
                                                                         .getFeatureNameRefMarkerSuffixInRequiredFormat(mFeatureNameRefMarkerSuffix)));
                return shouldPassEventToRn;
            }
        }
        // A back key pressed while the sheet is collapsed or hidden passes through unconsumed.
        return false;
    }

    /**
     * @param whichTab: the tab to check if change to collapsed state or not
     * It verifies the cases for bottomtabs or hamburger tab to make bottomsheet to collapsed state
     * @return true if whichTab is for bottomtabs or hamburger tab, else false.
     */
    protected boolean shouldChangeToCollapseState(int whichTab) {
        // For example, with the bottom tabs flag on, any tab collapses an expanded sheet; with
        // only the hamburger flag on, only the tab at the hamburger position does.
        return isBottomSheetShown() &&
                (getInstance().mShouldCollapseStateDisplayedOnBottomTabsTapped ||
                        (getInstance().mShouldCollapseStateDisplayedOnHamburgerTabsTapped &&
                                whichTab == getInstance().mBottomTabsBarService.getTabPosition(BottomTabStack.HAMBURGER)));
    }

    /**
     * @return true if bottomsheet is expanded state, else false.
     */
    protected boolean isBottomSheetShown() {
        // A collapsed sheet does not count as shown here.
        return getInstance().mBottomSheetBehavior != null && getInstance().mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    /**
     * @param whichTab: the tab to dismiss the cart preview
     * It handles dismissing the cart preview on tapping bottomtabs or hamburger tab based on the cases
     * @return true to dismiss cart preview, else false.
     */
    protected boolean shouldDismissCartPreview(int whichTab) {
        // Tapping the context switcher tab never dismisses the sheet.
        if (whichTab == getInstance().mBottomTabsBarService.getTabPosition(BottomTabStack.CONTEXT_SWITCHER)) {
            return false;
        }
        // A sheet that is already hidden needs no dismissal. With a null behavior this check is
        // skipped.
        if (getInstance().mBottomSheetBehavior != null && getInstance().mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            return false;
        }
        // The cart tab always dismisses. Any tab dismisses when the bottom tabs flag is on, and
        // the hamburger tab dismisses when its own flag is on.
        return (whichTab == getInstance().mBottomTabsBarService.getTabPosition(BottomTabStack.CART)) ||
               getInstance().mShouldAutoDismissOnBottomTabsTapped  ||
               (getInstance().mShouldAutoDismissOnHamburgerTabsTapped &&
               whichTab == getInstance().mBottomTabsBarService.getTabPosition(BottomTabStack.HAMBURGER));

    }

    /**
     * @param tabOrdinal: the tab index which is tapped
     * It saves the previous tab if the current tab is the context switcher tab
     */
    private void selectFifthTab(int tabOrdinal) {
        BottomTabsBarService bottomTabsBarService = BottomSheetFrameworkUtil.getBottomTabsBarService();

        // Only the context switcher tab records a stack; other tabs leave mPreviousStack
        // unchanged.
        if (bottomTabsBarService != null && tabOrdinal == bottomTabsBarService.getTabPosition(BottomTabStack.CONTEXT_SWITCHER)) {
            BottomTabService bottomTabService = ShopKitProvider.getService(BottomTabService.class);
            if (bottomTabService != null) {
                // Stores the stack that the tab service reports as last selected at this moment.
                // handleDismissRunnable skips a null result.
                mPreviousStack = BottomTabStack.getStack(bottomTabService.getLastSelectedStack());
            }
        }
    }

    /**
     * It handles to dismiss the bottomsheet by closing it and dismissing dimmed background
     */
    public void dismissBottomSheet() {
        // Without a sheet view nothing is dismissed and no completion callback fires.
        if (mBottomSheet != null) {
            // Set before posting, so any state callback that arrives before the posted run is
            // forced to hidden by handleStateChanged.
            mIsBottomSheetDismissing = true;
            // Defers the dismissal to the view's message queue, after the current event finishes;
            // repeated calls post repeated runs.
            mBottomSheet.post(new Runnable() {
                @Override
                public void run() {
                    handleDismissRunnable();
                }
            });
        }
    }

    @SuppressLint("RestrictedApi")
    public void handleDismissRunnable() {
        // Hiding first starts the behavior's hide, whose HIDDEN callback logs the metrics.
        // onDismiss then undoes the open-time view changes before any earlier tab is clicked and
        // before the caller is notified.
        getInstance().mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        onDismiss();
        // Tabs that are Material navigation items go back to labeled mode.
        if (mTabView instanceof BottomNavigationItemView) {
            ((BottomNavigationItemView) mTabView).setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        }
        // Returns to the earlier tab only when the context switcher is the current tab, a previous
        // stack was recorded and that stack has a mapped view. performClick runs the tab's normal
        // selection path.
        if (mShouldActivatePrevTab && mPreviousStack != null && currentSelectedTabIndex == mBottomTabsBarService.getTabPosition(BottomTabStack.CONTEXT_SWITCHER)
                && getTabViewFromBottomTabStack(mPreviousStack) != null) {
            getTabViewFromBottomTabStack(mPreviousStack).performClick();
        }
        if (mCompletionCallback != null) {
            // Notified last, after cleanup and after any tab switch.
            mCompletionCallback.onSsnapFeatureLaunchDismissed(mBottomSheet);
        }
    }

    /**
     * Walks the whole subtree depth first; each ViewGroup stops clipping its children and its
     * padding, and leaf views are skipped.
     */
    private void removeChildClipping(View view) {
        if (!(view instanceof ViewGroup)) {
            return;
        }

        ViewGroup viewGroup = (ViewGroup) view;
        viewGroup.setClipChildren(false);
        viewGroup.setClipToPadding(false);

        final int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            removeChildClipping(viewGroup.getChildAt(i));
        }
    }

    /**
     * Recurses up to the topmost View ancestor first, then clears clipping on the way back down,
     * so every ViewGroup from the root to this view can draw outside its bounds. A parent that is
     * not a View ends the climb.
     */
    private void removeParentClipping(View view) {
        if (view == null) {
            return;
        }

        if (view.getParent() instanceof View) {
            removeParentClipping((View)view.getParent());
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            viewGroup.setClipChildren(false);
            viewGroup.setClipToPadding(false);
        }
    }

    /**
     * @return lifecycle listener to report the launch callbacks and log an error metric
     * if the feature is not loaded
     */
    final protected SsnapFeatureLifecycleListener makeSsnapFeatureLifecycleListener(){
        // A new listener is built for each launch. It reads the manager's fields when its
        // callbacks run, not when it is created.
        return new SsnapFeatureLifecycleListener() {
            @Nullable
            @Override
            public View onSorryScreen(Context context, FeatureLaunchParameters params, SsnapFragment fragment, @Nullable Exception e) {
                // Logs the feature error metric and returns null, which supplies no view of its
                // own.
                BottomSheetFrameworkUtil.logMetric(String.format(BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_FRAMEWORK_SSNAP_ERROR, BottomSheetFrameworkUtil.getFeatureNameRefMarkerSuffixInRequiredFormat(mFeatureNameRefMarkerSuffix)));
                return null;
            }

            @Override
            public void onFeatureLaunchComplete(Context context, FeatureLaunchParameters params, SsnapFragment fragment) {
                GestureBindingEventManagerImpl gestureBindingEventManagerImpl = GestureBindingEventManagerImpl.getInstance();
                // Only this launch point removes clipping above and below the feature's root view,
                // so its content can draw outside the sheet's bounds.
                if (params.getLaunchPoint().equals("providefeedback")) {
                    View rootView = fragment.getView();
                    removeParentClipping(rootView);
                    removeChildClipping(rootView);
                }
                // The flag is set on the gesture binding manager whenever any feature finishes
                // loading, not only for the "providefeedback" launch point.
                gestureBindingEventManagerImpl.setIsCartPreviewBundleLoadComplete(true);
                if (mCompletionCallback != null) {
                    mCompletionCallback.onSsnapFeatureLaunchComplete();
                }

                // Load latency runs from mStartTime in openBottomSheet to launch completion, so it
                // includes the setup latency reported there.
                BottomSheetFrameworkUtil.reportBottomSheetFrameworkTimerMetrics(String.format
                                                                                      (BottomSheetFrameworkMetricsRefMarkers
                                                                                               .BOTTOM_SHEET_FRAMEWORK_LATENCY_LOAD_FEATURE, BottomSheetFrameworkUtil
                                                                                               .getFeatureNameRefMarkerSuffixInRequiredFormat(mFeatureNameRefMarkerSuffix)),
                                                                                         System.currentTimeMillis() - mStartTime);
            }

            @Nullable
            @Override
            public View onFeatureLaunchStart(Context context, FeatureLaunchParameters params, SsnapFragment fragment) {
                return null;
            }
        };
    }
    /**
     * Opens the SSNAP Fragment indicated in the feature name and the launch point in
     * bottom sheet container
     */
    public void displaySSNAPFragmentForFeature() {
        // Without an available service or launch manager no fragment is placed, while the rest of
        // openBottomSheet still runs.
        SsnapService serviceToUse = ShopKitProvider.getServiceOrNull(SsnapService.class);
        if (serviceToUse == null || !serviceToUse.isAvailable()) {
            return;
        }
        LaunchManager launchManager = serviceToUse.getLaunchManager();
        if (launchManager == null) {
            return;
        }
        Bundle bundle = new Bundle();

        if (mShouldHandleFeatureInLandscapeMode) {
            // Tells the feature it starts in its minimized form, matching the collapsed start set
            // in initializeBottomSheetBehavior.
            bundle.putBoolean("minimized", true);
        }

        if (!Util.isEmpty(mAsin)) {
            // The same ASIN is sent under two keys; empty values are left out.
            bundle.putString("asin", mAsin);
            bundle.putString("detailPageASIN", mAsin);
        }

        if (!Util.isEmpty(mDPUrl)) {
            bundle.putString("detailPageURL", mDPUrl);
        }

        if (!Util.isEmpty(mCafId)) {
            bundle.putString("cafId", mCafId);
        }

        // The first name is sent only when a user exists and the name is not empty.
        if (User.getUser() != null && !Util.isEmpty(User.getUser().getGivenName())) {
            bundle.putString("profileFirstName", User.getUser().getGivenName());
        }

        // The URL key is always present, and is "/" when the current location has no web URL.
        bundle.putString("url", pageURL != null ? pageURL : "/");
        // These entries are added last, so any entry whose key matches a built-in one, such as
        // "url", replaces it.
        if (mAdditionalBundleData != null && !mAdditionalBundleData.isEmpty()) {
            for (Map.Entry<String, String> entry : mAdditionalBundleData.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }

        SsnapFragment ssnapFragment = launchManager.fragmentForFeature(
                new FeatureLaunchParameters.Builder()
                        .featureName(mFeatureName)
                        .launchPoint(mLaunchPoint)
                        .launchOptions(bundle)
                        .lifecycleListener(this.makeSsnapFeatureLifecycleListener()).build());

        Activity activity = BottomSheetFrameworkUtil.getCurrentActivity();
        // When the activity is not a FragmentActivity, the fragment is created but never shown.
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            // Replaces whatever the container holds and adds the transaction to the back stack.
            // executePendingTransactions runs it at once, so the fragment is attached before the
            // behavior is set up.
            fm.beginTransaction().replace(R.id.bottom_sheet_container, ssnapFragment).addToBackStack(null).commit();
            fm.executePendingTransactions();
        }
    }

    /**
     * Undoes what openBottomSheet set up. handleDismissRunnable calls it right after telling the
     * behavior to hide.
     */
    public void onDismiss() {
        if (null != mDispatcher) {
            // Unsubscribes the same six names that openBottomSheet subscribed, using the same
            // listener.
            mDispatcher.unsubscribeFromEvent("close_bottom_sheet_intent", mSsnapDispatchListener);
            mDispatcher.unsubscribeFromEvent("collapse_bottom_sheet_intent", mSsnapDispatchListener);
            mDispatcher.unsubscribeFromEvent("restore_bottom_sheet_intent", mSsnapDispatchListener);
            mDispatcher.unsubscribeFromEvent("cart_preview_did_maximize", mSsnapDispatchListener);
            mDispatcher.unsubscribeFromEvent("bottom_sheet_disable_drag", mSsnapDispatchListener);
            mDispatcher.unsubscribeFromEvent("bottom_sheet_reenable_drag", mSsnapDispatchListener);

            // Tells feature code that the sheet closed, with empty data. This is sent only while a
            // dispatcher is held.
            mDispatcher.dispatchEvent(new Dispatcher.Event() {
                @Override
                public String getName() {
                    return "appx:axf:bottomsheetclosed";
                }

                @Override
                public JSONObject getData() {
                    return new JSONObject();
                }
            });
        }
        if (mDimBackground != null) {
            mDimBackground.setVisibility(View.GONE);
        }
        if (mBottomSheet != null) {
            // Relies on the sheet layout containing the grapple view.
            mBottomSheet.findViewById(R.id.bottomSheetGrapple).setVisibility(View.GONE);
            mBottomSheet.removeOnLayoutChangeListener(hideBottomTabLabelsListener);
        }
        if (mTabView != null) {
            // Clears the tab background entirely rather than putting back an earlier drawable;
            // adjustRoundTailHeight then returns early for this tab.
            mTabView.setBackground(null);
        }
        setBottomTabLabelVisibility(mTabView, true);
        setTabIndicatorVisibility(mTabView, true);
        // Open duration runs from mStartTime to this dismissal.
        BottomSheetFrameworkUtil.reportBottomSheetFrameworkTimerMetrics(String.format(BottomSheetFrameworkMetricsRefMarkers.
                BOTTOM_SHEET_FRAMEWORK_OPEN_TIME_DURATION, BottomSheetFrameworkUtil
                        .getFeatureNameRefMarkerSuffixInRequiredFormat(mFeatureNameRefMarkerSuffix)),
                        System.currentTimeMillis() - mStartTime);
    }

    /**
     * @param featureName:  the name of feature. The users of BottomsheetFramework can wrap SC & PlatformBS featurename in this parameter.
     * @param launchPoint:  the launch point of feature. The users of BottomsheetFramework can wrap SC & PlatformBS launchpoint in this parameter.
     * @return if the the input params match any of the currently showing features
     */
    public boolean isFeatureAlreadyShown(String featureName, String launchPoint) {
        // For example, with feature "a" and launch point "b" showing expanded, ("a","b") gives
        // true and ("a","c") gives false.
        boolean isBottomSheetInitialized = mBottomSheetBehavior != null;
        boolean isSameFeature = mFeatureName != null && mFeatureName.equals(featureName);
        boolean isSameLaunchPoint = mLaunchPoint != null && mLaunchPoint.equals(launchPoint);
        if (!isBottomSheetInitialized || !isSameFeature || !isSameLaunchPoint) {
            return false;
        }

        // A collapsed sheet counts as shown only when there is a collapsed state and landscape
        // handling is on.
        if (mCollapsedState == null || !mShouldHandleFeatureInLandscapeMode) {
            return mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
        } else {
            return mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ||
                    mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED ;
        }
    }

    /**
     * It will dismiss the bottomsheet if a bottomsheet is showing
     */
    public void dismissBottomSheetIfAFeatureIsShowing() {
        // Dismisses only an expanded or collapsed sheet. A hidden, dragging or settling sheet, or
        // one never opened, is left alone.
        if (mBottomSheetBehavior != null &&
                (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ||
                        mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED)) {
            dismissBottomSheet();
        }
    }

    /**
     * It handles redirection to cart if the cart tab is not already selected
     */
    public void redirectToCart() {
        BottomTabService bottomTabService = ShopKitProvider.getService(BottomTabService.class);

        // Without both services nothing happens and no metric is logged.
        if (bottomTabService != null && mBottomTabsBarService != null) {
            // If current selected tab is not cart then let's redirect to Cart
            if (currentSelectedTabIndex != mBottomTabsBarService.getTabPosition(BottomTabStack.CART)) {
                bottomTabService.selectTab(BottomTabStack.CART);
                BottomSheetFrameworkUtil.logMetric(BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_FRAMEWORK_TAB_REDIRECT_SUCCESS);
            } else {
                // Logged when the cart tab is already the current tab.
                BottomSheetFrameworkUtil.logMetric(BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_FRAMEWORK_TAB_REDIRECT_FAILED);
            }
        }
    }

    @Override
    public void onCurrentLocationChanged(NavigationStateChangeEvent event) {
        // The URL is updated on every location change, before any dismissal, so the next open
        // sends the new page's URL.
        setCurrentPageURL(event.getFinalNavigationState().getLocation().getNavigable());
        if (mShouldAutoDismissOnLocationChanged) {
            // Goes through the singleton, so it is the shared sheet that is dismissed.
            getInstance().dismissBottomSheetIfAFeatureIsShowing();
        }
        // Only PUSH and POP count as page transitions; other event types only update the URL.
        if (event.getEventType().equals(NavigationStateChangeEvent.EventType.PUSH) ||
                event.getEventType().equals(NavigationStateChangeEvent.EventType.POP)) {
            mPageTransitionedCount++;
        }
    }

    void setCurrentPageURL(Navigable navigable) {
        // Only web fragment navigables carry a URI; any other location clears the URL.
        if (navigable instanceof WebFragmentGenerator) {
            Uri uri = ((WebFragmentGenerator)navigable).getUri();
            pageURL = uri != null ? uri.toString() : null;
        } else {
            pageURL = null;
        }
    }

    @Override
    public void onNavigationLocationsRemoved(NavigationLocationsRemovedEvent navigationLocationsRemovedEvent) {}

    /**
     * Called from the HIDDEN state callback, before the pending flag is cleared.
     */
    protected void logBottomSheetDismissRefmarkers() {
        // Any dismissal not flagged as a back press or an outside touch counts as a drag down,
        // including close events sent by the feature.
        if (!mBackPressed && !mTouchOutsideBottomSheet) {
            BottomSheetFrameworkUtil.logMetric(String.format(BottomSheetFrameworkMetricsRefMarkers
                    .BOTTOM_SHEET_FRAMEWORK_DRAG_DOWN_DISMISS, BottomSheetFrameworkUtil
                    .getFeatureNameRefMarkerSuffixInRequiredFormat(mFeatureNameRefMarkerSuffix)));
        }

        // In the shown code, the touch flag set without auto dismiss can only come from
        // updateBottomSheetWhenTabSelected, because handleOnTouchEvent does nothing then; so this
        // logs dismissals caused by tab taps.
        if (!mShouldAutoDismiss && !mBackPressed && mTouchOutsideBottomSheet) {
            BottomSheetFrameworkUtil.logMetric(String.format(BottomSheetFrameworkMetricsRefMarkers
                            .BOTTOM_SHEET_TAB_CHANGE_DISMISS, BottomSheetFrameworkUtil
                    .getFeatureNameRefMarkerSuffixInRequiredFormat(mFeatureNameRefMarkerSuffix)));
        }

        // Logs the tab the user was on at dismissal, converted by convertTabStackNameToRefmarker.
        BottomTabService bottomTabService = ShopKitProvider.getServiceOrNull(BottomTabService.class);
        if (bottomTabService != null) {
            BottomSheetFrameworkUtil.logMetric(String.format(BottomSheetFrameworkMetricsRefMarkers
                            .BOTTOM_SHEET_FRAMEWORK, BottomSheetFrameworkUtil
                            .getFeatureNameRefMarkerSuffixInRequiredFormat(mFeatureNameRefMarkerSuffix),
                            convertTabStackNameToRefmarker(bottomTabService.getLastSelectedStack())));
        }

        // Page transitions are sent in buckets; for example, 3 gives "3" and 27 gives "20p".
        BottomSheetFrameworkUtil.logMetric(String.format(BottomSheetFrameworkMetricsRefMarkers
                        .BOTTOM_SHEET_FRAMEWORK, BottomSheetFrameworkUtil
                .getFeatureNameRefMarkerSuffixInRequiredFormat(mFeatureNameRefMarkerSuffix),
                getBucketedCountMetric(mPageTransitionedCount)));

        // Reset so the next sheet counts from zero.
        mPageTransitionedCount = 0;
    }

    private String convertTabStackNameToRefmarker(String stackName) {
        BottomTabStack tabStack = BottomTabStack.getStack(stackName);
        // A stack name the lookup does not resolve gives an empty suffix.
        return tabStack != null ? BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_DISMISS + tabStack.getId() : "";
    }

    String getBucketedCountMetric(int count) {
        // Counts below 10 are reported exactly, such as 7 giving "7". Counts of 10 and above are
        // grouped by tens and capped at 50: 10 gives "10p", 49 gives "40p" and 120 gives "50p".
        if (count >= 50) {
            return "50p";
        } else if (count >= 40) {
            return "40p";
        } else if (count >= 30) {
            return "30p";
        } else if (count >= 20) {
            return "20p";
        } else if (count >= 10) {
            return "10p";
        } else {
            return Integer.toString(count);
        }
    }

    @Override
    public void onTabSelected(int index) {
        // The sheet is updated from the tapped index directly, before the index is stored.
        updateBottomSheetWhenTabSelected(index);
        getInstance().currentSelectedTabIndex = index;
        // Runs after the index is stored, so only a context switcher selection records the
        // previous stack.
        selectFifthTab(index);
    }

    @Override
    public void onTabReselected(int index) {
        // Reselecting a tab also collapses or dismisses the sheet, but changes neither the stored
        // index nor the previous stack.
        updateBottomSheetWhenTabSelected(index);
    }

    @Override
    public void onTabUnselected(int index) {

    }

    public void updateBottomSheetWhenTabSelected(int whichTab) {
        // Does nothing until a sheet has been opened at least once.
        if (getInstance().mBottomSheetBehavior == null || getInstance().mBottomTabsBarService == null) {
            return;
        }
        // Collapse wins when both rules apply. When collapse is disabled, a tab that would have
        // collapsed the sheet falls through to the dismissal rules.
        if (!getInstance().mIsCollapseStateDisabled && shouldChangeToCollapseState(whichTab)) {
            getInstance().mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (shouldDismissCartPreview(whichTab)){
            // Flagged as an outside touch, so the HIDDEN callback skips the drag-down metric;
            // without auto dismiss, it logs the tab change metric instead.
            getInstance().mTouchOutsideBottomSheet = true;
            getInstance().dismissBottomSheet();
            BottomSheetFrameworkUtil.logMetric(String.format(BottomSheetFrameworkMetricsRefMarkers
                                                                     .BOTTOM_SHEET_FRAMEWORK_TOUCH_OUTSIDE_DISMISS, BottomSheetFrameworkUtil
                                                                     .getFeatureNameRefMarkerSuffixInRequiredFormat(getInstance().mFeatureNameRefMarkerSuffix)));
        }
    }

    /**
     * Hide the BottomTab label and adjust round tail margin
     */
    protected void hideLabelAndAdjustRoundTail() {
        // Runs on each layout pass of the sheet through hideBottomTabLabelsListener, and acts only
        // while the sheet is expanded.
        if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            setBottomTabLabelVisibility(mTabView, false);
            adjustRoundTailHeight(mTabView);
        }
    }

    /**
     * Set label by bottomTab stack type to be visible or invisible.
     * @param tab the tab View.
     * @param visible true to make visible, false to make invisible.
     */
    public void setBottomTabLabelVisibility(View tab, boolean visible) {
        if (tab == null) {
            return;
        }

        // INVISIBLE keeps the label's layout space, so the tab keeps its size; GONE is never used.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        TextView labelView = tab.findViewById(R.id.bottom_tab_label);
        if (labelView != null) {
            labelView.setVisibility(visibility);
        }
    }

    protected BottomTabStack getBottomTabStackByTab(View tab) {
        if (tab instanceof ViewGroup) {
            for (Map.Entry<BottomTabStack, ViewGroup> entry : tabMapping.entrySet()) {
                // Compares by identity in a linear scan. It returns null for an unmapped view or
                // for a view that is not a ViewGroup.
                if (entry.getValue() == (ViewGroup) tab) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Set indicator by bottomTab stack type to be visible or invisible.
     * @param tab the tab View.
     * @param visible true to make visible, false to make invisible.
     */
    public void setTabIndicatorVisibility(View tab, boolean visible) {
        if (tab == null) {
            return;
        }
        BottomTabStack bottomTabStack = getBottomTabStackByTab(tab);

        // Only the context switcher tab's indicator changes; any other tab leaves the bar as it
        // is.
        if (bottomTabStack != null && bottomTabStack.equals(BottomTabStack.CONTEXT_SWITCHER)) {
            TabLayout bottomTabNavBar = getTabLayout();
            if (bottomTabNavBar == null) {
                return;
            }

            if (visible) {
                SkinConfigService skinConfigService = ShopKitProvider.getService(SkinConfigService.class);
                if (skinConfigService != null) {
                    // Restores the indicator color from the current skin configuration.
                    bottomTabNavBar.setSelectedTabIndicatorColor(skinConfigService.getSkinConfig().getSelectedTabIndicatorColor());
                }
            } else {
                Context context = AndroidPlatform.getInstance().getApplicationContext();
                if (context != null) {
                    // Hides the indicator by coloring it transparent.
                    bottomTabNavBar.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.transparent));
                }
            }
        }
    }

    /**
     * Adjust round tail height based on bottom tab label visibility
     */
    public void adjustRoundTailHeight(View tab) {
        if (tab == null) {
            return;
        }

        // The cast expects a LayerDrawable background, and a null background returns early, as it
        // does after onDismiss cleared it.
        LayerDrawable layerDrawable = (LayerDrawable) tab.getBackground();
        if (layerDrawable == null) {
            return;
        }

        // Material navigation items always use the with-label inset. Other tabs choose by whether
        // a label view exists, not by whether it is visible.
        int offsetResId = R.dimen.round_tail_bottom_inset_with_label;

        if (!(tab instanceof BottomNavigationItemView)) {
            View labelView = tab.findViewById(R.id.bottom_tab_label);
            offsetResId = labelView == null ? R.dimen.round_tail_bottom_inset_no_label : R.dimen.round_tail_bottom_inset_with_label;
        }
        Activity activity = BottomSheetFrameworkUtil.getCurrentActivity();
        if (activity != null) {
            // getDimension returns pixels, which are truncated to an int and set as the bottom
            // inset of layer 0.
            int offset = (int) activity.getResources().getDimension(offsetResId);
            layerDrawable.setLayerInsetBottom(0, offset);
        }
    }

    private TabLayout getTabLayout() {
        Activity activity = BottomSheetFrameworkUtil.getCurrentActivity();
        if (activity != null) {
            // The nav bar is searched only inside the root container; the result is null when the
            // activity or the container is missing.
            View rootContainer = activity.findViewById(R.id.root_container);
            if (rootContainer != null) {
                return rootContainer.findViewById(R.id.bottom_tab_nav_bar);
            }
        }
        return null;
    }
}
