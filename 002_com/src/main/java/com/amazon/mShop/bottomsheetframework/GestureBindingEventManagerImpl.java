/*
 * Turns a bottom tab into a trigger for a bottom sheet. bindTabWithGesture installs a touch
 * listener for either a long press or a tap, and both paths end in setupBottomSheet, which posts
 * showBottomSheetDialog onto the tab view. A single shared instance holds the cart preview state,
 * namely whether its bundle has finished loading and whether it is on the sorry screen. Callers
 * set that state through the setters, and it decides whether a cart preview long press opens the
 * sheet or redirects to the cart page. The treatment type passed to
 * setCartPreviewToolTipGestureType sets the long-press delay, and anchorBottomSheetWithTab closes
 * a feature's sheet once its tab is no longer shown.
 */
package com.amazon.mShop.bottomsheetframework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.amazon.mShop.bottomTabs.BottomTabService;
import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.bottomTabs.BottomTabsBarService;
import com.amazon.mShop.bottomsheetframework.utilities.BottomSheetFrameworkUtil;
import com.amazon.mShop.bottomsheetframework.utilities.metrics.BottomSheetFrameworkMetricsRefMarkers;
import com.amazon.mShop.contextualActions.BottomSheetTooltipsRemoteConfigService;
import com.amazon.mShop.contextualActions.CartPreviewService;
import com.amazon.platform.service.ShopKitProvider;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;

/**
 * Bottom Sheet Framework GestureBindingEventManager Impl
 */
public class GestureBindingEventManagerImpl implements GestureBindingEventManager {
    /**
     * Created by getInstance on its first call, with no locking around the null check.
     */
    private static GestureBindingEventManagerImpl INSTANCE;

    /**
     * Set through setCartPreviewToolTipGestureType; null or any treatment other than the two
     * long-press ones makes getDuration use the system long-press timeout.
     */
    private CartPreviewService.TreatmentType mTreatmentType;
    /**
     * Read together with mIsCartPreviewBundleLoadComplete in setupBottomSheetAndLogMetrics: cart
     * preview opens its sheet only when the load is complete and this flag is false.
     */
    private boolean mIsCartPreviewOnSorryScreen = false;

    /**
     * Can be null when the service is not registered, so createAndShowLongPressTooltip checks it
     * before reading the config.
     */
    private final BottomSheetTooltipsRemoteConfigService remoteConfigService = ShopKitProvider.getServiceOrNull(BottomSheetTooltipsRemoteConfigService.class);
    private boolean mIsCartPreviewBundleLoadComplete = false;
    /**
     * Long-press delays in milliseconds for the LONG_PRESS_250 and LONG_PRESS_300 treatments.
     */
    private long longPress250 = 250;
    private long longPress300 = 300;

    BottomSheetTooltipManagerImpl mBottomSheetTooltipManagerImpl = BottomSheetTooltipManagerImpl.getInstance();
    BottomSheetManager mBottomSheetManager = BottomSheetManager.getInstance();

    public static GestureBindingEventManagerImpl getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GestureBindingEventManagerImpl();
        }
        return INSTANCE;
    }

    /**
     * Binds the bottom tab of the sheet with the given gesture.
     *
     * @param gestureType type of gesture to bind with the bottom tab
     * @param bottomSheetTooltipManager instance of BottomSheetTooltipManager
     * @param sheetProperties properties instance of Bottom Sheet to extract data like featureName, featureNameRefMarkerSuffix
     */
    @Override
    public void bindTabWithGesture(BottomSheetFrameworkConstants.GestureType gestureType, BottomSheetTooltipManager bottomSheetTooltipManager, final BottomSheetProperties sheetProperties) {
        // Every metric below is formatted with the ref-marker suffix, so a missing feature name or
        // suffix binds nothing at all.
        if (TextUtils.isEmpty(sheetProperties.getFeatureName()) || TextUtils.isEmpty(sheetProperties.getFeatureNameRefMarkerSuffix())) {
            return;
        }

        // setOnTouchListener replaces any earlier listener on this view, so binding a tab again
        // swaps its gesture rather than adding a second one.
        final ViewGroup finalBottomTab = sheetProperties.getTabView();
        if (finalBottomTab == null) {
            return;
        }

        switch (gestureType) {
            case LONG_PRESS:
                // One handler per binding, tied to the calling thread's looper, so clearing it on
                // release cancels only this tab's pending long press.
                Handler mLongTouchHandler = new Handler();
                finalBottomTab.setOnTouchListener(new View.OnTouchListener() {
                    // Built once per listener, so the detector keeps its tap and double-tap state
                    // across the events of a gesture.
                    GestureDetector gestureDetector = getNewGestureDetector(finalBottomTab, sheetProperties, sheetProperties.getBottomTabIndex());

                    @Override
                    public boolean onTouch(final View view, final MotionEvent event) {
                        // Each event goes to the detector first, so single and double taps are
                        // recognised independently of the timed long press below.
                        gestureDetector.onTouchEvent(event);

                        // Wrapping the long press in a Handler to detect it at the desired duration
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // The long press fires getDuration() milliseconds after ACTION_DOWN
                            // unless ACTION_UP or ACTION_CANCEL arrives first.
                            mLongTouchHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs only if the finger stays down for the full delay. For
                                    // example, with LONG_PRESS_250 a 250 ms hold opens the sheet
                                    // or redirects, while releasing at 200 ms cancels it.
                                    setupBottomSheetAndLogMetrics(view, sheetProperties, BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_FRAMEWORK_LONG_PRESS);
                                }
                            }, getDuration());
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            // Passing null clears every pending runnable on this handler, which is
                            // how a release before the delay cancels the long press.
                            mLongTouchHandler.removeCallbacksAndMessages(null);
                        }
                        // Consuming ACTION_DOWN keeps the later ACTION_UP and ACTION_CANCEL coming
                        // to this listener, which the cancel step needs.
                        return true;
                    }
                });
                // Logged once when the gesture is bound, not on each press.
                BottomSheetFrameworkUtil.logMetric(String.format(BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_FRAMEWORK_LONG_PRESS_REGISTERED,
                        BottomSheetFrameworkUtil.getFeatureNameRefMarkerSuffixInRequiredFormat(sheetProperties.getFeatureNameRefMarkerSuffix())));
                break;
            case TAP:
                finalBottomTab.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("RestrictedApi")
                    @Override
                    public boolean onTouch(final View view, final MotionEvent motionEvent) {
                        // Acts only on release. Tapping the tab while the same feature's sheet is
                        // up closes it, so repeated taps toggle the sheet.
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            if (mBottomSheetManager.isFeatureAlreadyShown(sheetProperties.getFeatureName(), sheetProperties.getLaunchPoint())) {
                                mBottomSheetManager.dismissBottomSheetIfAFeatureIsShowing();
                                return true;
                            }

                            setupBottomSheet(view, sheetProperties);

                            // The context switcher gets suffix cshtR for repeat customers and
                            // cshtN otherwise, and keeps its old suffix if there are no
                            // preferences. Because setupBottomSheet posts its work, both the tap
                            // metric and showBottomSheetDialog read the updated suffix.
                            if (sheetProperties.getFeatureName().equals("context-switcher-home-tab-rn")) {
                                SharedPreferences sharedPreferences = BottomSheetFrameworkManagerImpl.getSharedPreferences();
                                if (sharedPreferences != null) {
                                    sheetProperties.setFeatureNameRefMarkerSuffix(BottomSheetFrameworkManagerImpl.getInstance().isRepeatedContextSwitcherCustomer(sharedPreferences) ? "cshtR"
                                            : "cshtN");
                                }
                                if (view instanceof BottomNavigationItemView) {
                                    // 2: unlabeled
                                    ((BottomNavigationItemView) view).setLabelVisibilityMode(2);
                                }
                            }
                            BottomSheetFrameworkUtil.logMetric(String.format(BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_FRAMEWORK_TAP, BottomSheetFrameworkUtil.getFeatureNameRefMarkerSuffixInRequiredFormat(sheetProperties.getFeatureNameRefMarkerSuffix())));
                        }
                        // Returning false passes the event on to the view's own touch handling, so
                        // its normal click behaviour still runs.
                        return false;
                    }
                });
                BottomSheetFrameworkUtil.logMetric(String.format(BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_FRAMEWORK_TAP_REGISTERED, BottomSheetFrameworkUtil.getFeatureNameRefMarkerSuffixInRequiredFormat(sheetProperties.getFeatureNameRefMarkerSuffix())));
                break;
            default:
                break;
        }
    }

    /**
     * A confirmed single tap selects the given tab stack. A double tap on cart preview shows the
     * long-press hint tooltip and opens no sheet.
     */
    private GestureDetector getNewGestureDetector(final ViewGroup finalBottomTab, final BottomSheetProperties sheetProperties, final BottomTabStack tabStack) {
        return new GestureDetector(finalBottomTab.getContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        final BottomTabService bottomTabService = ShopKitProvider.getServiceOrNull(BottomTabService.class);
                        BottomTabsBarService bottomTabsBarService = ShopKitProvider.getServiceOrNull(BottomTabsBarService.class);
                        if (bottomTabsBarService != null) {
                            bottomTabService.selectTab(tabStack);
                        }
                        return false;
                    }

                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // The double-tap hint applies only to cart preview and only while its
                        // sheet is closed; in every other case the double tap is not consumed.
                        if (!sheetProperties.getFeatureName().equals("axfcartpreview")) {
                            return false;
                        }

                        if (mBottomSheetManager.isFeatureAlreadyShown("axfcartpreview", "axfcartpreview")) {
                            return false;
                        }

                        createAndShowLongPressTooltip(finalBottomTab);
                        BottomSheetFrameworkUtil.logMetric(String.format(BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_FRAMEWORK_DOUBLE_TAP, BottomSheetFrameworkUtil.getFeatureNameRefMarkerSuffixInRequiredFormat(sheetProperties.getFeatureNameRefMarkerSuffix())));
                        return true;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent motionEvent) {
                        return true;
                    }
                });
    }

    /**
     * Tap and outside-touch dismissal are turned off, so this cart-tab hint stays until its
     * display time runs out.
     */
    public void createAndShowLongPressTooltip(ViewGroup tabView) {
        final Activity currentActivity = BottomSheetFrameworkUtil.getCurrentActivity();
        BottomSheetTooltipProperties properties = new BottomSheetTooltipProperties(BottomSheetFrameworkConstants.GestureType.LONG_PRESS, BottomTabStack.CART, "cp");
        properties.setBottomTabView(tabView);
        properties.setShouldDismissOnTap(false);
        properties.setShouldDismissOnTouchOutside(false);
        // Remote config, when present, supplies the maximum display count; its duration is set
        // here but replaced by the fixed 5000 ms below.
        if (remoteConfigService != null && remoteConfigService.getBottomSheetTooltipsConfig() != null) {
            properties.setDisplayDuration(remoteConfigService.getBottomSheetTooltipsConfig().getDisplayDuration());
            properties.setMaxDisplayCount(remoteConfigService.getBottomSheetTooltipsConfig().getMaxDisplayCount());
        }

        // Override tooltip display duration
        properties.setDisplayDuration(5000);

        // The localized long_press string is passed through getCartPreviewToolTipTextWithGesture
        // before it becomes the tooltip text.
        String tooltipMessage = currentActivity.getResources().getString(R.string.long_press);
        String cartPreviewTooltipMessageWithGestureType = mBottomSheetTooltipManagerImpl.getCartPreviewToolTipTextWithGesture(tooltipMessage);
        properties.setTooltipTranslation(cartPreviewTooltipMessageWithGestureType);

        mBottomSheetTooltipManagerImpl.showBottomSheetTooltip(properties);
    }

    // Redirect to the cart page when Cart Preview hasn't loaded or is on the Sorry Screen
    public void navigateToCartPageOnSorryScreen() {
        // On an incomplete load both flags stay unchanged, so every later cart preview long press
        // keeps redirecting until the load is reported complete.
        if (!mIsCartPreviewBundleLoadComplete) {
            mBottomSheetManager.redirectToCart();
            BottomSheetFrameworkUtil.logMetric(BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_FRAMEWORK_ON_INCOMPLETE_LOAD_TRIGGER_CP);
            return;
        } else if (mIsCartPreviewOnSorryScreen) {
            mBottomSheetManager.redirectToCart();
            mIsCartPreviewOnSorryScreen = false;
            mIsCartPreviewBundleLoadComplete = false;
            mBottomSheetManager.displaySSNAPFragmentForFeature();
            BottomSheetFrameworkUtil.logMetric(BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_FRAMEWORK_ON_SORRY_SCREEN_TRIGGER_CP);
        }
    }

    @Override
    public void setIsCartPreviewOnSorryScreen(boolean isCartPreviewOnSorryScreen) {
        this.mIsCartPreviewOnSorryScreen = isCartPreviewOnSorryScreen;
    }

    @Override
    public void setIsCartPreviewBundleLoadComplete(boolean mIsCartPreviewBundleLoadComplete) {
        this.mIsCartPreviewBundleLoadComplete = mIsCartPreviewBundleLoadComplete;
    }

    @Override
    public void setCartPreviewToolTipGestureType(CartPreviewService.TreatmentType treatmentType) {
        this.mTreatmentType = treatmentType;
    }

    /**
     * Returns the delay in milliseconds that the long-press handler waits after ACTION_DOWN.
     */
    public long getDuration() {
        long duration;
        if (mTreatmentType == CartPreviewService.TreatmentType.LONG_PRESS_250) {
            duration = longPress250;
        } else if (mTreatmentType == CartPreviewService.TreatmentType.LONG_PRESS_300) {
            duration = longPress300;
        } else {
            duration = ViewConfiguration.getLongPressTimeout();
        }
        return duration;
    }

    /**
     * Returns true only when setupBottomSheet was called. The tooltip is dismissed first in every
     * case.
     */
    public boolean setupBottomSheetAndLogMetrics(View view, BottomSheetProperties sheetProperties, String longPressRefMarker) {
        // True when the bundle has loaded and is not on the sorry screen. For example, loaded true
        // and sorry true gives false, so a cart preview long press goes to the cart page instead.
        boolean showSorryScreen = mIsCartPreviewBundleLoadComplete && !mIsCartPreviewOnSorryScreen;

        // Dismissing CartPreview tooltip on LongPress
        mBottomSheetTooltipManagerImpl.dismissTooltip();
        // Features other than cart preview ignore these flags and always go on to
        // setupBottomSheet.
        if (sheetProperties.getFeatureName().equals("axfcartpreview") && !showSorryScreen) {
            navigateToCartPageOnSorryScreen();
            return false;
        }

        setupBottomSheet(view, sheetProperties);
        BottomSheetFrameworkUtil.logMetric(String.format(longPressRefMarker, BottomSheetFrameworkUtil.getFeatureNameRefMarkerSuffixInRequiredFormat(sheetProperties.getFeatureNameRefMarkerSuffix())));
        return true;
    }

    public void setupBottomSheet(final View bottomTabsIconView, final BottomSheetProperties sheetProperties) {
        final Activity currentActivity = BottomSheetFrameworkUtil.getCurrentActivity();
        // Nothing opens unless the current activity contains root_container.
        if (currentActivity == null || currentActivity.findViewById(R.id.root_container) == null) {
            return;
        }

        // If the same feature is already up at the same launch point, it is left open. Any other
        // feature's sheet is closed before the new one is posted.
        if (mBottomSheetManager.isFeatureAlreadyShown(sheetProperties.getFeatureName(), sheetProperties.getLaunchPoint())) {
            return;
        }

        mBottomSheetManager.dismissBottomSheetIfAFeatureIsShowing();
        // Posting defers opening to the tab view's message queue, so it runs after the current
        // touch dispatch and after the previous sheet's dismissal call.
        bottomTabsIconView.post(new Runnable() {
            @Override
            public void run() {
                sheetProperties.setShouldHandleFeatureInLandscapeMode(shouldHandleFeatureInLandscapeMode(sheetProperties.getFeatureName()));
                selectRoundTail(bottomTabsIconView, sheetProperties.getTailColor());
                showBottomSheetDialog(bottomTabsIconView, sheetProperties);
            }
        });
    }

    /**
     * Any colour not listed keeps the current background, but the tail height is still adjusted
     * whenever the view is non-null.
     */
    protected void selectRoundTail(View tabView, BottomSheetFrameworkConstants.RoundTailColor tailColor) {
        if (tabView != null) {
            switch (tailColor) {
                case BLUE:
                    tabView.setBackgroundResource(R.drawable.blue_round_tail);
                    break;
                case GREY:
                    tabView.setBackgroundResource(R.drawable.grey_round_tail);
                    break;
                case WHITE:
                    tabView.setBackgroundResource(R.drawable.white_round_tail);
                    break;
                default:
                    break;
            }
            mBottomSheetManager.adjustRoundTailHeight(tabView);
        }
    }

    /**
     * True only for cart preview while the current activity is in landscape orientation.
     */
    private boolean shouldHandleFeatureInLandscapeMode(String featureName) {
        final Activity currentActivity = BottomSheetFrameworkUtil.getCurrentActivity();
        return featureName.equals("axfcartpreview") && currentActivity != null
                && currentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Actual Method that handles BottomSheet dialog creation
     */
    @Override
    public void showBottomSheetDialog(View tabView, BottomSheetProperties properties) {
        // The manager's tab, suffix, callback and collapsed state are all set before
        // openBottomSheet, so the sheet opens with these values.
        mBottomSheetManager.setTabView(tabView);
        mBottomSheetManager.setFeatureNameRefMarkerSuffix(properties.getFeatureNameRefMarkerSuffix());
        mBottomSheetManager.setCompletionCallback(properties.getBottomSheetCallback());
        mBottomSheetManager.setCollapsedState(properties.collapsedState);
        mBottomSheetManager.openBottomSheet(properties);
    }

    @Override
    public boolean isFeatureAlreadyShown(String featureName, String bottomSheetLaunchPoint) {
        return mBottomSheetManager.isFeatureAlreadyShown(featureName, bottomSheetLaunchPoint);
    }

    /**
     * Anchors the BS to the Tab. On each global layout, dismisses the bottom sheet of the feature
     * when the tab view is no longer shown.
     */
    @Override
    public void anchorBottomSheetWithTab(final View tabView, final String featureName, final String bottomSheetLaunchPoint) {
        if (tabView == null) {
            return;
        }
        ViewTreeObserver viewTreeObserver = tabView.getViewTreeObserver();
        // Each call adds another listener, and each listener checks the tab's visibility again on
        // every layout pass of the tree.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!tabView.isShown() && mBottomSheetManager != null) {
                    final Activity currentActivity = BottomSheetFrameworkUtil.getCurrentActivity();
                    if (currentActivity == null || currentActivity.findViewById(R.id.root_container) == null) {
                        return;
                    }

                    // Only the sheet for this feature and launch point is closed, so hiding the
                    // tab leaves another feature's sheet alone.
                    if (mBottomSheetManager.isFeatureAlreadyShown(featureName, bottomSheetLaunchPoint)) {
                        mBottomSheetManager.dismissBottomSheetIfAFeatureIsShowing();
                    }
                }
            }
        });
    }
}
