/*
 * Binds bottom-tab gestures to bottom sheets, reacts to navigation changes and routes broadcast
 * events for the bottom sheet features. The registration methods build BottomSheetProperties for
 * the context switcher or cart preview and preload the SSNAP feature once the tab is laid out.
 * They then hand the properties to the GestureBindingEventManager. Navigation callbacks compare
 * the previous and new location through currentAtCartPage and navigatingToCartPage, dispatch the
 * page type, and show the cart tooltip when the user leaves the cart. onReceive picks an action
 * from the intent's "type" extra and keeps provide-feedback state in mPFStateCurrent, which
 * appOverlays events later use to hide and reshow that sheet.
 */
package com.amazon.mShop.bottomsheetframework;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.AmazonChooserActivity;
import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.bottomsheetframework.caf.CafSsnapBottomSheetLauncher;
import com.amazon.mShop.bottomsheetframework.caf.ConsultAFriendTooltipsManager;
import com.amazon.mShop.bottomsheetframework.caf.provideFeedback.PFState;
import com.amazon.mShop.bottomsheetframework.caf.pushNotifications.PushNotificationSettingsHelper;
import com.amazon.mShop.bottomsheetframework.utilities.BottomSheetFrameworkUtil;
import com.amazon.mShop.bottomsheetframework.utilities.metrics.BottomSheetFrameworkMetricsRefMarkers;
import com.amazon.mShop.bottomsheetframework.utilities.weblab.BottomsheetFrameworkWeblabUtil;
import com.amazon.mShop.cart.web.WebCartFragmentGenerator;
import com.amazon.mShop.contextualActions.BottomSheetTooltipsRemoteConfigService;
import com.amazon.mShop.contextualActions.CartPreviewService;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.util.ScanItUtils;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mobile.mash.api.MASHEventPlugin;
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

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible to trigger bottom sheet based on user interaction/ action
 * for various use case.
 */
public class BottomSheetFrameworkManagerImpl extends BroadcastReceiver implements NavigationStateChangeEventListener {
    /**
     * Created on first getInstance call and reused after. The constructor is public, so other
     * objects can exist with their own fields; methods that read INSTANCE directly see only the
     * singleton's state.
     */
    private static BottomSheetFrameworkManagerImpl INSTANCE;
    /**
     * Binds tabs to gestures and shows sheets. It also receives the cart preview load and
     * sorry-screen flags from the lifecycle listener built in preWarmSSNAPFragmentForFeature.
     */
    GestureBindingEventManager mGestureBindingEventManager;
    private final BottomSheetTooltipManagerImpl mBottomSheetTooltipManagerImpl;
    /**
     * Only stored and returned through setCurrentWebView and getCurrentWebView; nothing else here
     * reads it.
     */
    private MShopWebView mCurrentWebview;
    /**
     * Set when a provideFeedback event parses, and cleared on navigation. The appOverlays.Hide and
     * appOverlays.Show events read it to dismiss and later reshow the provide feedback sheet.
     */
    PFState mPFStateCurrent;
    /**
     * Cart tab view, saved only when registerCartPreview passes its checks. It is used to tell
     * whether the cart tab is still shown and to anchor the cart tooltip.
     */
    private ViewGroup mTabView;

    private final String TAG = BottomSheetFrameworkManagerImpl.class.getName();
    /**
     * Resolved once when the object is built and may be null if the service is not registered, so
     * each use checks it first.
     */
    private final BottomSheetTooltipsRemoteConfigService remoteConfigService = ShopKitProvider
            .getServiceOrNull(BottomSheetTooltipsRemoteConfigService.class);

    /**
     * Stays null until registerCartPreview sets LONG_PRESS; createAndShowToolTip passes whatever
     * value it holds at that time.
     */
    private BottomSheetFrameworkConstants.GestureType gestureType = null;
    /**
     * Flag for the previous location, copied from navigatingToCartPage at the end of each tracked
     * navigation change.
     */
    private boolean currentAtCartPage = false;
    /**
     * Flag for the location being navigated to. It is public static, so it is shared across all
     * instances and readable outside this class.
     */
    public static boolean navigatingToCartPage = false;
    /**
     * Tracks whether the cart preview sheet is up, using its launch and dismiss callbacks. While
     * it is true, isBSFInstanceAvailable returns false and no cart tooltip is shown.
     */
    private boolean mBottomSheetVisible = false;

    /**
     * Creates the manager with its gesture binding and tooltip managers.
     */
    public BottomSheetFrameworkManagerImpl() {
        // The gesture manager is new for each object, while the tooltip manager is the shared
        // singleton.
        mGestureBindingEventManager = new GestureBindingEventManagerImpl();
        mBottomSheetTooltipManagerImpl = BottomSheetTooltipManagerImpl.getInstance();
    }

    /**
     * Returns an instance of BottomSheetFrameworkManagerImpl.
     */
    public static BottomSheetFrameworkManagerImpl getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new BottomSheetFrameworkManagerImpl();
        }
        return INSTANCE;
    }

    /**
     * Returns an instance of GestureBindingEventManager.
     */
    public GestureBindingEventManager getGestureBindingEventManager() {
        return mGestureBindingEventManager;
    }
    /**
     * Register context switcher on a long press of the home tab.
     */
    public void registerContextSwitcher(final ViewGroup tabView) {
        // Nothing is preloaded or bound unless the BottomsheetFrameworkWeblabUtil check passes.
        if (BottomsheetFrameworkWeblabUtil.isContextSwitcherEnabled()) {
            preloadSSNAPFeature(tabView, "context-switcher-home-tab-rn");
            // The feature name and launch point are the same string, and "csht" is the sheet id,
            // matching the argument order used in triggerFeatureInBottomSheet.
            final BottomSheetProperties properties = new BottomSheetProperties(BottomTabStack.HOME, tabView,
                    "context-switcher-home-tab-rn",
                    "csht",
                    "context-switcher-home-tab-rn");
            properties.setShouldAutoDismiss(true);
            properties.setShouldDimBackground(true);
            properties.setShouldAutoDismissOnBottomTabsTapped(true);
            properties.setShouldShowGrapple(true);
            properties.setTailColor(BottomSheetFrameworkConstants.RoundTailColor.WHITE);
            // A long press on the home tab opens the sheet, and tapping any bottom tab dismisses
            // it.
            mGestureBindingEventManager
                    .bindTabWithGesture(BottomSheetFrameworkConstants.GestureType.LONG_PRESS, mBottomSheetTooltipManagerImpl,
                            properties);
        }
    }

    /**
     * Register context switcher as the fifth bottom tab.
     */
    public void registerContextSwitcherAsFifthTab(final ViewGroup tabView) {
        // Unlike the home-tab variant, this uses a TAP gesture, re-activates the previous tab, and
        // anchors the sheet to this tab.
        if (BottomSheetFrameworkUtil.isContextSwitcherAsFifthTabEnabled()) {
            preloadSSNAPFeature(tabView, "context-switcher-home-tab-rn");
            final BottomSheetProperties properties = new BottomSheetProperties(BottomTabStack.CONTEXT_SWITCHER, tabView,
                    "context-switcher-home-tab-rn",
                                            "csht",
                    "context-switcher-home-tab-rn");
            properties.setShouldAutoDismiss(true);
            properties.setShouldDimBackground(true);
            // After the sheet opens from the fifth tab, the previously selected tab is activated
            // again.
            properties.setShouldActivatePrevTab(true);
            properties.setShouldAutoDismissOnBottomTabsTapped(true);
            properties.setShouldShowGrapple(true);
            properties.setTailColor(BottomSheetFrameworkConstants.RoundTailColor.WHITE);
            mGestureBindingEventManager
                    .bindTabWithGesture(BottomSheetFrameworkConstants.GestureType.TAP, mBottomSheetTooltipManagerImpl,
                            properties);
            // Anchoring ties the sheet for this feature and launch point to the tab view, so it
            // opens relative to the tab.
            mGestureBindingEventManager.anchorBottomSheetWithTab(tabView, "context-switcher-home-tab-rn",
                    "context-switcher-home-tab-rn");
        }
    }
    /**
     * Register context switcher for the given store mode.
     */
    public void registerContextSwitcherOnStoreMode(final ViewGroup tabView, final String storeModeName) {
        // Same as the fifth-tab variant, except the previous tab is not re-activated, the store
        // mode name is passed to the feature, and the sheet closes on location change.
        if (BottomsheetFrameworkWeblabUtil.isContextSwitcherOnStoreModesEnabled()) {
            preloadSSNAPFeature(tabView, "context-switcher-home-tab-rn");
            final BottomSheetProperties properties = new BottomSheetProperties(BottomTabStack.CONTEXT_SWITCHER, tabView,
                    "context-switcher-home-tab-rn",
                                            "csht",
                    "context-switcher-home-tab-rn");
            properties.setShouldAutoDismiss(true);
            properties.setShouldDimBackground(true);
            properties.setShouldActivatePrevTab(false);
            properties.setShouldAutoDismissOnBottomTabsTapped(true);
            properties.setShouldShowGrapple(true);
            properties.setTailColor(BottomSheetFrameworkConstants.RoundTailColor.WHITE);
            // Collections.singletonMap is immutable and accepts a null value, so a null
            // storeModeName is passed through as is.
            properties.setAdditionalBundleData(Collections.singletonMap("storeModeName", storeModeName));
            properties.setShouldAutoDismissOnLocationChanged(true);
            mGestureBindingEventManager
                    .bindTabWithGesture(BottomSheetFrameworkConstants.GestureType.TAP, mBottomSheetTooltipManagerImpl,
                            properties);
            mGestureBindingEventManager.anchorBottomSheetWithTab(tabView, "context-switcher-home-tab-rn",
                    "context-switcher-home-tab-rn");
        }
    }

    /**
     * Preload SSNAP Feature
     * @param tabView - View that would trigger bottom sheet in a case
     * @param featureToLoad - Name of the feature
     */
    public void preloadSSNAPFeature(final ViewGroup tabView, final String featureToLoad) {
        // With a null view, nothing is scheduled and the feature is not prewarmed.
        if (tabView != null) {
            // The listener stays registered after it runs. The warmDone flag limits prewarming to
            // the first layout pass in which the tab is actually shown.
            tabView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                boolean warmDone = false;
                @Override
                public void onGlobalLayout() {
                    // isShown is true only when the view and all its ancestors are visible and
                    // attached, so hidden tabs wait for a later layout pass.
                    if (tabView.isShown() && !warmDone) {
                        preWarmSSNAPFragmentForFeature(featureToLoad);
                        warmDone = true;
                    }
                }
            });
        }
    }
    /**
     * Pre warm ssnap fragment based on the feature name
     * @param featureName - Name of the feature to load
     */
    public void preWarmSSNAPFragmentForFeature(final String featureName) {

        Activity activity = BottomSheetFrameworkUtil.getCurrentActivity();

        // Prewarming needs the activity to host bottom_sheet_container; if it does not, this
        // returns without doing anything.
        if (activity != null && activity.findViewById(R.id.bottom_sheet_container) != null) {
            SsnapService ssnapService = ShopKitProvider.getServiceOrNull(SsnapService.class);
            if (ssnapService != null && ssnapService.isAvailable()) {
                LaunchManager launchManager = ssnapService.getLaunchManager();
                if (launchManager != null) {
                    // The feature is prewarmed first, and then a fragment is created for it, with
                    // the feature name also used as the launch point.
                    launchManager.prewarmFeature(featureName);
                    // The listener reacts only when the launch point is "axfcartpreview". For the
                    // context switcher feature, all three callbacks do nothing beyond returning
                    // null.
                    SsnapFragment fragment = launchManager.fragmentForFeature(featureName,
                            featureName,
                            null,
                            new SsnapFeatureLifecycleListener() {
                                @Override
                                public void onFeatureLaunchComplete(Context context, FeatureLaunchParameters featureLaunchParameters, SsnapFragment ssnapFragment) {
                                    // Marks the cart preview bundle as loaded, and the gesture
                                    // manager can consult this flag.
                                    if (featureLaunchParameters.getLaunchPoint().equals("axfcartpreview")) {
                                        mGestureBindingEventManager
                                                .setIsCartPreviewBundleLoadComplete(true);
                                    }
                                }

                                @Override
                                public View onFeatureLaunchStart(Context context, FeatureLaunchParameters featureLaunchParameters, SsnapFragment ssnapFragment) {
                                    // Clears the loaded flag at each launch start, so a relaunch
                                    // counts as loading until onFeatureLaunchComplete runs.
                                    // Returning null supplies no custom loading view.
                                    if (featureLaunchParameters.getLaunchPoint().equals("axfcartpreview")) {
                                        mGestureBindingEventManager
                                                .setIsCartPreviewBundleLoadComplete(false);
                                    }
                                    return null;
                                }

                                @Override
                                public View onSorryScreen(Context context, FeatureLaunchParameters featureLaunchParameters, SsnapFragment ssnapFragment, Exception e) {
                                    // Records that cart preview fell into the sorry screen;
                                    // nothing in this class resets the flag.
                                    if (featureLaunchParameters.getLaunchPoint().equals("axfcartpreview")) {
                                        mGestureBindingEventManager.setIsCartPreviewOnSorryScreen(true);
                                    }
                                    return null;
                                }
                            }
                    );

                    // Only a FragmentActivity can host the fragment. For any other activity, the
                    // fragment is created but never attached.
                    if (activity instanceof FragmentActivity) {
                        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                        // The fragment replaces whatever is in the container and is added to the
                        // back stack. executePendingTransactions then attaches it synchronously
                        // before the method returns.
                        fragmentManager.beginTransaction().replace(R.id.bottom_sheet_container, fragment).addToBackStack(null).commit();
                        fragmentManager.executePendingTransactions();
                    }
                }
            }
        }
    }

    /**
     * @param tabView - View that would trigger bottom sheet in a case
     * Register Cart Preview bottom sheet on the Cart tab.
     */
    public void registerCartPreview(final ViewGroup tabView) {

        final CartPreviewService cartPreviewService = ShopKitProvider.getServiceOrNull(CartPreviewService.class);

        // Without the cart preview service, nothing is registered and mTabView keeps its previous
        // value.
        if (cartPreviewService == null) {
            return;
        }

        final CartPreviewService.TreatmentType type = cartPreviewService.isCartPreviewEnabledWithTreatmentType();
        // gestureType is set before the enablement checks, so createAndShowToolTip has LONG_PRESS
        // even when cart preview ends up not registered.
        gestureType = BottomSheetFrameworkConstants.GestureType.LONG_PRESS;

        // Registration needs both BottomsheetFrameworkWeblabUtil checks to pass and a treatment
        // type other than INACTIVE.
        if (BottomsheetFrameworkWeblabUtil
                .isCartPreviewEnabledBasedOnDismissWeblab() && BottomsheetFrameworkWeblabUtil
                .isCartPreviewEnabledBasedOnMinisheetWeblab() && type != CartPreviewService.TreatmentType.INACTIVE) {
            if (remoteConfigService != null) {
                // Starts fetching the tooltip config early, so createAndShowToolTip can find it
                // later.
                remoteConfigService.fetchBottomSheetTooltipsVariables();
            }
            preloadSSNAPFeature(tabView, "axfcartpreview");
            // Both managers get the same treatment type. onCurrentLocationChanged reads the
            // tooltip manager's copy to decide whether to track cart navigation.
            mBottomSheetTooltipManagerImpl.setCartPreviewToolTipGestureType(type);
            mGestureBindingEventManager.setCartPreviewToolTipGestureType(type);
            mGestureBindingEventManager.anchorBottomSheetWithTab(tabView, "axfcartpreview",
                    "axfcartpreview");
            // Keeps mBottomSheetVisible in step with the sheet and forwards launch and dismiss to
            // the service.
            final BottomSheetCallback callback = new BottomSheetCallback() {
                @Override
                public void onSsnapFeatureLaunchComplete() {
                    mBottomSheetVisible = true;
                    cartPreviewService.featureLaunched();
                }

                @Override
                public void onSsnapFeatureLaunchDismissed(View view) {
                    mBottomSheetVisible = false;
                    cartPreviewService.featureDismiss();
                }
            };

            BottomSheetCollapsedState collapsedState = new BottomSheetCollapsedState() {
                @Override
                public int getPeekHeight() {
                    // The peek height comes from the service on every call, not a cached value.
                    return cartPreviewService.getBottomSheetPeekHeight();
                }

                @Override
                public void notifyBottomSheetVisible(boolean isVisible) {
                    // Skipped when there is no current activity, because the broadcast needs one.
                    Activity activity = BottomSheetFrameworkUtil.getCurrentActivity();
                    if (activity != null) {
                        JSONObject jsonDetail = new JSONObject();
                        try {
                            // The height is the peek height when visible and 0 when hidden. If
                            // building the JSON fails, the event still goes out, possibly without
                            // the height key.
                            jsonDetail.put("height",
                                    isVisible ? cartPreviewService.getBottomSheetPeekHeight() : 0);
                        } catch (JSONException e) {
                            Log.e(TAG, "Height change JSON could not be built", e);
                        }
                        MASHEventPlugin.sendMASHEventBroadcast("appx:axf:cartpreview.visibility", jsonDetail,
                                activity);
                    }
                }

                @Override
                public void onBottomSheetStateChange(int state) {
                    cartPreviewService.onBottomSheetStateChanged(state);
                }
            };
            // Saved only on this enabled path; the tab check in onCurrentLocationChanged and
            // createAndShowToolTip rely on it.
            mTabView = tabView;
            // The treatments are read again on each registration call, not cached.
            String treatmentDismiss = BottomsheetFrameworkWeblabUtil
                    .getCurrentTreatment(R.id.APPX_ANDROID_CARTPREVIEW_DISMISS);
            String treatmentCollapse = BottomsheetFrameworkWeblabUtil
                    .getCurrentTreatment(R.id.APPX_CART_PREVIEW_MINISHEET_ANDROID);
            final BottomSheetProperties properties = new BottomSheetProperties(BottomTabStack.CART, tabView,
                    "axfcartpreview", "cp",
                    "axfcartpreview");
            // No dimmed background and no grapple; the tail is grey instead of the white used by
            // the context switcher.
            properties.setTailColor(BottomSheetFrameworkConstants.RoundTailColor.GREY);
            properties.setShouldDimBackground(false);
            properties.setShouldShowGrapple(false);
            properties.setDismissTreatment(treatmentDismiss);
            // The collapse treatment is applied only when the minisheet is enabled, and
            // setIsCollapseStateDisabled mirrors the same check.
            if (!BottomsheetFrameworkWeblabUtil.isMinisheetDisabled()) {
                properties.setCollapseStateTreatment(treatmentCollapse);
            }
            properties.setBottomSheetCallback(callback);
            properties.setCollapsedState(collapsedState);
            properties.setIsCollapseStateDisabled(BottomsheetFrameworkWeblabUtil.isMinisheetDisabled());
            // Binds using gestureType, which is LONG_PRESS by this point.
            mGestureBindingEventManager.bindTabWithGesture(gestureType, mBottomSheetTooltipManagerImpl, properties);
        }
    }

    /**
     * Runs on each navigation change. It first handles the cart tooltip and provide feedback, then
     * tracks cart navigation only while the cart preview type is not INACTIVE.
     */
    @Override
    public void onCurrentLocationChanged(NavigationStateChangeEvent event) {
        // Dismiss the Cart Preview tooltip
        // when the cart tab view is not shown.
        if (INSTANCE != null && INSTANCE.mTabView != null && !INSTANCE.mTabView.isShown()) {
            // Reads the singleton's mTabView. Without a registered cart tab, the tooltip is never
            // dismissed here.
            mBottomSheetTooltipManagerImpl.dismissTooltip();
        }
        // Provide feedback is dismissed on every navigation, whether or not cart preview is
        // active.
        dismissProvideFeedbackOnNavigation();
        // Check if cart preview gesture type is not inactive
        if (mBottomSheetTooltipManagerImpl != null
                && mBottomSheetTooltipManagerImpl.getCartPreviewToolTipGestureType() != CartPreviewService.TreatmentType.INACTIVE) {
            // Reset before it is recomputed, so any location that is not a WEB_CART content
            // provider counts as not-cart.
            navigatingToCartPage = false;
            Navigable finalNavigable = event.getFinalNavigationState().getLocation().getNavigable();

            // The URL is null for navigables other than the two web generators, and the tooltip
            // manager receives that null too.
            String destinationURL = getDestinationURL(finalNavigable);
            mBottomSheetTooltipManagerImpl.setDestinationPageURL(destinationURL);
            if (finalNavigable instanceof ContentTypeProvider) {
                navigatingToCartPage = "WEB_CART".equals(((ContentTypeProvider) finalNavigable).getContentType());
            }
            // Tells the SSNAP side the page type on every tracked navigation change.
            dispatchCurrentPageType(navigatingToCartPage);

            // For example, going from cart to home gives currentAtCartPage true and
            // navigatingToCartPage false, so the tooltip shows unless a sheet is visible. Cart to
            // cart or home to cart shows nothing.
            if (isLeavingCartPage() && isBSFInstanceAvailable()) {
                createAndShowToolTip();
            }
            // Stored so the next navigation change can detect leaving the cart.
            currentAtCartPage = navigatingToCartPage;
            // Provide-feedback state is cleared only on this tracked path. With an INACTIVE cart
            // preview type, mPFStateCurrent survives the navigation.
            getInstance().mPFStateCurrent = null;
        }
    }

    /*
     when a navigation location is removed we should remove any concept of
     having provide feedback active
     */
    @Override
    public void onNavigationLocationsRemoved(NavigationLocationsRemovedEvent event) {
        // Removing locations dismisses provide feedback and clears the singleton's state,
        // regardless of cart preview.
        dismissProvideFeedbackOnNavigation();
        getInstance().mPFStateCurrent = null;
    }

    /**
     * Dismisses the current sheet only when the consult-a-friend feature at the providefeedback
     * launch point is showing.
     */
    void dismissProvideFeedbackOnNavigation() {

        if (getGestureBindingEventManager().isFeatureAlreadyShown("axfconsultafriend",
                "providefeedback")) {
            BottomSheetManager.getInstance().dismissBottomSheet();
        }
    }

    /**
     * This API would be used to create a model/POJO class for tooltip gesture type and Bottom sheet tooltip
     * and pass those object to show the tooltip.
     */
    public void createAndShowToolTip() {
        // Builds the cart tooltip with sheet id "cp" and the current gestureType, which is still
        // null if registerCartPreview never ran.
        final BottomSheetTooltipProperties properties = new BottomSheetTooltipProperties(gestureType,
                BottomTabStack.CART, "cp");
        // The tooltip is anchored to the cart tab only when one was registered on the singleton.
        if (INSTANCE != null && INSTANCE.mTabView != null) {
            properties.setBottomTabView(INSTANCE.mTabView);
        }

        // Taps, whether on the tooltip or outside it, do not dismiss it.
        properties.setShouldDismissOnTap(false);
        properties.setShouldDismissOnTouchOutside(false);
        // Values from the remote config are used only when both the service and its config exist;
        // otherwise the tooltip keeps its own defaults.
        if (remoteConfigService != null
                && remoteConfigService.getBottomSheetTooltipsConfig() != null) {
            properties.setDisplayDuration(remoteConfigService.getBottomSheetTooltipsConfig().getDisplayDuration());
            properties.setMaxDisplayCount(remoteConfigService.getBottomSheetTooltipsConfig().getMaxDisplayCount());
        }
        properties.setDisplayDuration(5000);
        // The tooltip manager decides whether to actually display the tooltip.
        mBottomSheetTooltipManagerImpl.showBottomSheetTooltip(properties);
    }

    /**
     * Tell Node about the current navigation identity
     *
     * @param isCartPage Whether or not the launch view is the cart.
     */
    private void dispatchCurrentPageType(final boolean isCartPage) {
        // Without an available SSNAP service, the page type is silently not sent.
        SsnapService ssnapService = ShopKitProvider.getServiceOrNull(SsnapService.class);
        if ((ssnapService != null) && (ssnapService.isAvailable())) {
            ssnapService.getDispatcher().dispatchEvent(new Dispatcher.Event() {

                @Override
                public JSONObject getData() {
                    JSONObject data = new JSONObject();
                    try {
                        // screenType is 2 for the cart and 0 for any other page. If the put fails,
                        // the event is still dispatched with empty data.
                        data.put("screenType", isCartPage ? 2 : 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return data;
                }

                @Override
                public String getName() {
                    return "axf_nav_location_did_update";
                }
            });
        }
    }

    /**
     * Returns the destination URL of the navigable, or null if it has none.
     *
     * @param finalNavigable - Final navigable.
     */
    public String getDestinationURL(Navigable finalNavigable) {

        // For MShopWebFragmentGenerator
        if (finalNavigable instanceof MShopWebFragmentGenerator) {
            // A web fragment reports the target URI from its own navigation parameters.
            return ((MShopWebFragmentGenerator) finalNavigable)
                    .getNavigationParameters().getTargetUri().toString();
        }

        // For WebCartFragmentGenerator
        if (finalNavigable instanceof WebCartFragmentGenerator) {
            // The web cart uses the static cart URL, not one from the navigable.
            return WebCartFragmentGenerator.getCartUrl().toString();
        }
        // Any other navigable type has no URL, and the caller passes this null on to the tooltip
        // manager.
        return null;
    }

    /**
     * Returns whether the instance exists and no bottom sheet is visible.
     */
    public boolean isBSFInstanceAvailable() {
        // Checks the singleton, not this object, so its result depends on INSTANCE's sheet
        // visibility.
        return (INSTANCE != null && !INSTANCE.mBottomSheetVisible);
    }

    /**
     * Determines whether the user left the cart page.
     */
    public boolean isLeavingCartPage() {
        // True only for a move from the cart to a non-cart page; for example, previous true and
        // next false gives true.
        return ((!navigatingToCartPage) && currentAtCartPage);
    }

    /**
     * Handles MASH events for the bottom sheet features.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The event kind comes from the "type" extra, and its JSON payload from "detail".
        String type = intent.getStringExtra("type");
        ApplicationInformation appInfo = ShopKitProvider.getServiceOrNull(ApplicationInformation.class);
        // In safe mode every event only logs a metric and is otherwise ignored, before the
        // consult-a-friend check.
        if (appInfo != null && appInfo.isSafeMode()) {
            BottomSheetFrameworkUtil.logMetric(BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_SAFE_MODE_TRIGGERED);
        } else if (bottomSheetConsultAFriendEnabled()) {
            String payload = intent.getStringExtra("detail");
            if ("axf:consultAFriend:feedbackResult".equals(type)) {
                // An empty or missing payload is ignored. Parse errors or a missing "asin" key
                // throw and are caught and logged.
                if (!TextUtils.isEmpty(payload)) {
                    try {
                        JSONObject jsonPayload = new JSONObject(payload);
                        String asin = jsonPayload.getString("asin");
                        triggerCAFViewFeedbackBySSNAPURL(asin);
                    } catch (Exception e) {
                        Log.e(TAG, "Unable to parse MASH payload JSON");
                    }
                }
            } else if ("axf:consultAFriend:getFeedback".equals(type)) {
                if (!TextUtils.isEmpty(payload)) {
                    try {
                        JSONObject jsonPayload = new JSONObject(payload);
                        String cfrURL = jsonPayload.getString("url");
                        // Opens the create_feedback_request launch point expanded, with the URL as
                        // the detail page and no cafId, asin or callback.
                        triggerFeatureInBottomSheet("axfconsultafriend",
                                "create_feedback_request",
                                "cafcfr", cfrURL, "", "", false, null);
                    } catch (Exception e) {
                        Log.e(TAG, "Unable to parse MASH payload JSON");
                    }
                }
            } else if ("axf:consultAFried:shareFeedbackRequestURL".equals(type)) {
                if (!TextUtils.isEmpty(payload)) {
                    try {
                        JSONObject jsonPayload = new JSONObject(payload);
                        // Strips every backslash from the URL, so escaped slashes such as "a\/b"
                        // become "a/b".
                        String cfrURL = (jsonPayload.getString("url")).replaceAll("\\\\", "");
                        // Any showing sheet is closed first, so the share chooser is not opened
                        // over it.
                        BottomSheetManager.getInstance().dismissBottomSheetIfAFeatureIsShowing();
                        presentNativeShareSheet(cfrURL);
                    } catch (Exception e) {
                        Log.e(TAG, "Unable to parse MASH payload JSON");
                    }
                }
            } else if ("axf:consultAFried:provideFeedback".equals(type)) {
                if (!TextUtils.isEmpty(payload)) {
                    // Cleared before parsing, so a failed parse always leaves no provide-feedback
                    // state.
                    this.mPFStateCurrent = null;
                    try {
                        JSONObject jsonPayload = new JSONObject(payload);
                        final String cafId = jsonPayload.getString("cafId");
                        final String asin = jsonPayload.getString("asin");
                        // The new state is stored before the trigger, so the appOverlays.Hide and
                        // appOverlays.Show events can act on it.
                        this.mPFStateCurrent = new PFState(asin, cafId);
                        triggerCAFProvideFeedback(this.mPFStateCurrent);
                    } catch (Exception e) {
                        this.mPFStateCurrent = null;
                        Log.e(TAG, "Unable to parse MASH payload JSON");
                    }
                }
            } else if ("axf:consultAFried:createFeedbackRequestFailed".equals(type)) {
                // Dismiss the bottom sheet after a failed feedback request.
                BottomSheetManager.getInstance().dismissBottomSheet();
            } else if ("axf:consultAFriend:userDidOpenCAFNotificationSettings".equals(type)) {
                // Reads the singleton's state, which may differ from this object's
                // mPFStateCurrent.
                PFState pfState = getInstance().getCurrentPFState();
                if (pfState != null) {
                    CafSsnapBottomSheetLauncher.launchSsnapBottomSheet(/* Feature name */"axfconsultafriend",/* Launch point */ "pushnotificationsettings",/* Shortcode */ "cafpns", /* Param 1 */ pfState.getAsin());
                }
            } else if ("axf:consultAFriend:shareCompletedSuccessfully".equals(type)) {
                //triggering the push notification bottom sheet
                didCompleteShareActivity();
            } else if ("appOverlays.Hide".equals(type)) {
                // When an overlay hides the app while provide feedback is active, the sheet is
                // dismissed and marked to reshow.
                if (this.mPFStateCurrent != null && this.mPFStateCurrent.isProvideFeedbackActive()) {
                    BottomSheetManager.getInstance().dismissBottomSheet();
                    this.mPFStateCurrent.setReshowProvideFeedback(true);
                }
            } else if ("appOverlays.Show".equals(type)) {
                // When overlays are shown again, the marked sheet is triggered again and the
                // reshow flag is cleared, so it reappears only once.
                if (this.mPFStateCurrent != null && this.mPFStateCurrent.shouldReshowProvideFeedback()) {
                    triggerCAFProvideFeedback(this.mPFStateCurrent);
                    this.mPFStateCurrent.setReshowProvideFeedback(false);
                }
            }
            // Push notification tooltip for CAF
            if ("caf_not_enable_feedback_notification".equals(type)) {
                // This check sits outside the else-if chain, so it runs for any type once
                // consult-a-friend is enabled.
                ConsultAFriendTooltipsManager.getInstance().showCafPushNotificationTooltipIfNeeded();
            }

        }
    }

    private void triggerCAFViewFeedbackBySSNAPURL(final String asin) {

        // Uri.encode escapes the asin, so characters such as & or spaces cannot break the query
        // string.
        final String deeplink = "ssnap://www.shop.example/axfcaf/viewfeedback?asin=" + Uri.encode(asin);

        final Activity currentActivity = BottomSheetFrameworkUtil.getCurrentActivity();
        SsnapService ssnapService = ShopKitProvider.getServiceOrNull(SsnapService.class);

        // Nothing launches without a current activity and an available SSNAP service.
        if (currentActivity != null && ssnapService != null && ssnapService.isAvailable()) {
            LaunchManager ssnapLaunchManager = ssnapService.getLaunchManager();
            final Uri uri = Uri.parse(deeplink);
            if (ssnapLaunchManager != null) {
                ssnapLaunchManager.launchFeatureByUri(currentActivity, uri);
            }
        }
    }

    /**
     * Triggers Provide Feedback feature after CAF card gets clicked.
     *
     * @param pfState the state of Provide Feedback feature.
     */
    void triggerCAFProvideFeedback(final PFState pfState) {

        // A Handler built with no arguments posts to the calling thread's looper, so the launch
        // runs after the current event handling finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The sheet is not opened if either the asin or the cafId is empty.
                if (!TextUtils.isEmpty(pfState.getAsin()) && !TextUtils.isEmpty(pfState.getCafId())) {
                    // Opens provide feedback expanded, with no detail page, and with the state's
                    // own callback.
                    BottomSheetFrameworkManagerImpl.this.triggerFeatureInBottomSheet("axfconsultafriend",
                            "providefeedback",
                            "cafpf",
                            "",
                            pfState.getCafId(),
                            pfState.getAsin(),
                            false,
                            pfState.getProvideFeedbackBottomSheetCallback());
                }
            }
        });
    }

    /**
     * Returns the current provide feedback state.
     *
     * @return pfState the state of Provide feedback.
     */
    PFState getCurrentPFState() {
        return mPFStateCurrent;
    }

    private void presentNativeShareSheet(final String cfrURL) {
        // Sends the URL as plain text and wraps it in a chooser intent started from the current
        // activity.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Formatting with "%s" yields the URL text unchanged.
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s", cfrURL));
        Intent chooser = AmazonChooserActivity.getIntentToStart(BottomSheetFrameworkUtil.getCurrentActivity(), shareIntent);
        BottomSheetFrameworkUtil.getCurrentActivity().startActivity(chooser);
    }

    private void didCompleteShareActivity() {
        //prompting to enable push notification settings
        PushNotificationSettingsHelper.promptEnablePushSettings(getSharedPreferences());
    }

    public boolean bottomSheetConsultAFriendEnabled() {
        // Both the BottomsheetFrameworkWeblabUtil check and the phone-device check must pass;
        // onReceive handles nothing else without them.
        return BottomsheetFrameworkWeblabUtil.isConsultAFriendEnabled() && ScanItUtils.isPhoneDevice();
    }

    /**
     * Triggers a feature in the bottom sheet.
     */
    public void triggerFeatureInBottomSheet(String featureName, String launchPoint, String sheetId, String detailPage, String cafId, String asin, boolean isCollapsed, BottomSheetCallback callback) {
        // No tab or view is given, so the sheet is not tied to a bottom tab and opens from the
        // bottom of the screen.
        BottomSheetProperties properties = new BottomSheetProperties(null, null, featureName, sheetId, launchPoint);

        // isCollapsed decides both dimming and auto-dismiss; the collapsed state itself is always
        // disabled for these sheets.
        properties.setShouldDimBackground(isCollapsed);
        properties.setShouldAutoDismiss(isCollapsed);
        properties.setIsCollapseStateDisabled(true);
        properties.setShouldOpenBottomSheetFromScreenBottom(true);

        properties.setAsin(asin);
        properties.setDetilPageUrl(detailPage);
        properties.setCafId(cafId);
        properties.setBottomSheetCallback(callback);
        // No page type is passed
        getGestureBindingEventManager().showBottomSheetDialog(null, properties);
    }

    public boolean isRepeatedContextSwitcherCustomer(SharedPreferences pref) {
        // Returns false on the first call and records true, so later calls with the same
        // preferences return true. For example, the first call gives false, the second gives true.
        boolean isRepeatCustomer = pref.getBoolean("context_switcher_fifth_tab_repeat_customer", false);
        if (!isRepeatCustomer) {
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean("context_switcher_fifth_tab_repeat_customer", true);
            edit.apply();
        }
        return isRepeatCustomer;
    }

    public static SharedPreferences getSharedPreferences() {
        // The preferences are scoped to the current activity, and the result is null when there is
        // no current activity.
        Activity currentActivity = BottomSheetFrameworkUtil.getCurrentActivity();
        return currentActivity != null ? currentActivity.getPreferences(Context.MODE_PRIVATE) : null;
    }

    public MShopWebView getCurrentWebView() {
        return mCurrentWebview;
    }

    public void setCurrentWebView(MShopWebView webView) {
        mCurrentWebview = webView;
    }
}
