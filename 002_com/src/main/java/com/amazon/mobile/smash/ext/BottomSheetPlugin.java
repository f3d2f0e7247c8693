/*
 * Shows a bottom sheet for a named use case, reached from JavaScript through execute or from
 * native code through showBottomSheetForNativeCalls, with both paths meeting in showBottomSheet.
 * For LOCUX under the React Native migration treatment, it first tries to launch the GLOW sheet as
 * a transparent-modal Ssnap feature, with a GLOWRefreshHandler subscribed to refresh the sub nav
 * bar when the page-refresh event fires. If that launch is unavailable or rejected, it falls back
 * to an AmazonBottomSheetDialogFragment whose layout is chosen per use case. The JavaScript path
 * stores the latest CallbackContext so later errors can be reported back, and
 * showNativeBottomSheet sets context before layout selection reads it. After the sheet, the
 * webview listeners reload the page or refresh the sub nav bar.
 */
package com.amazon.mobile.smash.ext;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.amazon.aee.resolver.EEResolverPublicUtils;
import com.amazon.mShop.location.GPSUtils;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.packard.GlowSubNavBar;
import com.amazon.mShop.packard.util.PackardUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.mbp.api.MBPService;
import com.amazon.mobile.mash.api.MASHCordovaPlugin;
import com.amazon.mobile.smash.ext.AmazonBottomSheetBehaviour.BottomSheetUseCase;
import com.amazon.mobile.ssnap.api.Dispatcher;
import com.amazon.mobile.ssnap.api.FeatureLaunchParameters;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.SsnapConstants;
import com.amazon.mobile.ssnap.api.SsnapFeatureLifecycleListener;
import com.amazon.mobile.ssnap.api.SsnapFragment;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.base.Optional;

import java.util.Iterator;

import javax.annotation.Nullable;

import main.bottomSheet.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * This plugin is used to show custom bottom sheet for Javascript and native call.
*/
public class BottomSheetPlugin extends MASHCordovaPlugin {

   
    /**
     * Resolves the MBP and Ssnap services once from the ShopKit component; both are optional
     * wrappers, so later code checks isPresent before calling get.
     */
    public BottomSheetPlugin(){
        super();
        this.betaService = PhoneLibShopKitModule.getComponent().getMBPService();
        this.ssnapService = PhoneLibShopKitModule.getComponent().getSsnapService();
    }

    /**
     * USE_CASE and PARAMS_IN_JSON are the keys executeBottomSheet reads from the JavaScript args.
     */
    public static final String SERVICE_NAME = "ShowBottomSheetFeature";
    public static final String USE_CASE = "useCase";
    public static final String PARAMS_IN_JSON = "paramsInJson";
    public static final String LAYOUT_ID = "layoutId";
    public static final String CALLBACK = "callBack";
    /**
     * Callback of the most recent JavaScript call on this instance; it stays null for an instance
     * used only through the native path, so error reporting is skipped there.
     */
    private CallbackContext mCallbackContext;
    /**
     * Holds the activity given to showNativeBottomSheet; getLayoutIdForUseCase reads its simple
     * class name and passes it to GPSUtils, so it must be set before layout selection runs.
     */
    private Context context;
    /**
     * Fetched lazily and cached by verifySsnapSupportForFeature; launchSsnapTransparentModal uses
     * it only after that call returned a present launch manager.
     */
    private Dispatcher ssnapDispatcher;

    private OptionalService<MBPService> betaService;
    private OptionalService<SsnapService> ssnapService;
    private GPSUtils gpsUtils;
    private static final String ERROR_FINDING_USE_CASE = "Error finding use case";

    /**
     * Every action name takes the same path and is reported as handled; a missing useCase key
     * makes args.getString throw JSONException back to Cordova.
     */
    @Override
    public boolean execute(String action, JSONObject args, CallbackContext callbackContext) throws JSONException {
        executeBottomSheet(args, callbackContext);
        return true;
    }

    /** 
     * Shows a native bottom sheet dialog for specified useCase and result closure
     * 
     * @param activity                  Activity
     * @param amazonBottomSheetCallbackListener      
     *                                  Callback listener for the bottom sheet
     * @param useCase                   Use Case for bottom sheet
     * @param paramsInJson              Bottom sheet layout arguments.
     */
    private void showNativeBottomSheet(final FragmentActivity activity,
                                       AmazonBottomSheetCallbackListener amazonBottomSheetCallbackListener,
                                       String useCase, String paramsInJson) {
        // A null activity or an empty use case does nothing at all, with no error sent to the
        // callback.
        if (!(activity == null) && !(TextUtils.isEmpty(useCase))) {
            context = activity;
            try {
                // Any exception from use-case lookup, layout selection or showing the fragment
                // lands in the catch below, which logs it and reports an error to the JavaScript
                // caller if one exists.
                BottomSheetUseCase bottomSheetUseCase = BottomSheetUseCase.getBottomSheetUseCase(useCase);
                int layoutId = getLayoutIdForUseCase(bottomSheetUseCase, paramsInJson);
                // A layout id of 0 means the use case does not apply, for example LOCUX with a GPS
                // check on SnapScanActivity, so nothing is shown and no error is sent.
                if (layoutId > 0) {
                    AmazonBottomSheetDialogFragment bottomSheet = new AmazonBottomSheetDialogFragment();
                    bottomSheet.setAmazonBottomSheetCallbackListener(amazonBottomSheetCallbackListener);
                    bottomSheet.setLayoutId(layoutId);
                    bottomSheet.setParamsInJson(paramsInJson);
                    // The use-case string doubles as the fragment tag.
                    bottomSheet.show(activity.getSupportFragmentManager(), useCase);
                }
            } catch (Exception e) {
                DebugUtil.Log.e(getClass().getSimpleName(), ERROR_FINDING_USE_CASE, e);
                if (mCallbackContext != null) {
                    mCallbackContext.error(ERROR_FINDING_USE_CASE);
                }
            }
        }
    }

    /**
     * Launches the GLOW bottomsheet using ssnap transparent modal
     *
     * @param activity                  Activity
     * @param ssnapEventName            The ssnap event name which will be fired to refresh subnavbar
     * @param ssnapFeatureName          The name of the feature in Ssnap to launch
     * @param paramsInJson              JSON string containing params which should be passed to GLOW bottomsheet
     */
    private boolean launchSsnapTransparentModal(FragmentActivity activity,
                             String ssnapEventName,
                             String ssnapFeatureName,
                             String paramsInJson) {
        // Besides the availability check, this call caches ssnapDispatcher, which the subscription
        // below relies on.
        Optional<LaunchManager> ssnapLaunchManager = verifySsnapSupportForFeature(ssnapFeatureName);
        if(!ssnapLaunchManager.isPresent()) {
            DebugUtil.Log.e(getClass().getSimpleName(), "Launch of " + ssnapFeatureName + " ssnap feature using the Ssnap API not supported.");
            return false;
        } else {
            // Subscribe to event for refreshing subnav bar.
            Dispatcher.Listener serviceEventListener = new GLOWRefreshHandler(activity, ssnapDispatcher, ssnapEventName);
            // Subscribed before the launch so an event fired during launch already reaches the
            // handler; it unsubscribes itself after its first event, and the rejected-launch
            // branch below removes it.
            ssnapDispatcher.subscribeToEvent(ssnapEventName, serviceEventListener);

            // Parse paramsInJson
            JSONObject paramsInJsonEntries = null;
            try {
                // Unparseable JSON is only logged, and the feature still launches with an empty
                // options bundle.
                paramsInJsonEntries = new JSONObject(paramsInJson);
            } catch (JSONException e) {
                RefMarkerMetricsRecorder.getInstance().logRefMarker("glow_rn_json_parsing_error", null);
                DebugUtil.Log.e(getClass().getSimpleName(), "Failed to parse JSON while launching Ssnap transparent modal");
            }

            // Load paramsInJson into Bundle
            Bundle bundledParams = new Bundle();
            if ( paramsInJsonEntries != null ) {
                String currValue = null;
                // Copies each top-level entry into the bundle as a string; the update clause
                // resets currValue so a failed read is skipped instead of reusing the previous
                // key's value. Android's getString coerces other types, so {"zipCode":98109} is
                // stored as "98109".
                for( Iterator<String> entryIterator = paramsInJsonEntries.keys(); entryIterator.hasNext(); currValue = null ) {
                    final String currKey = entryIterator.next();

                    try {
                        currValue = paramsInJsonEntries.getString(currKey);
                    } catch (JSONException e) {
                        RefMarkerMetricsRecorder.getInstance().logRefMarker("glow_rn_json_value_parsing_error", null);
                        DebugUtil.Log.e(getClass().getSimpleName(), "Failed to parse JSON value, expected type 'String', found '" + (currValue == null ? "null" : currValue.getClass().getSimpleName()) + "'");
                    }

                    if (currValue != null) {
                        bundledParams.putString(currKey, currValue);
                    }
                }
            }

            // The feature name serves as both launch point and bundle name, and the string params
            // travel as launch options.
            FeatureLaunchParameters ssnapLaunchParams = new FeatureLaunchParameters.Builder()
                    .launchPoint(ssnapFeatureName)
                    .launchBundle(ssnapFeatureName)
                    .launchOptions(bundledParams)
                    .launchViewType(SsnapConstants.LaunchView.TRANSPARENT_MODAL)
                    .build();

            // A fresh BottomSheetSsnapLifecycleListener per launch supplies the loading view and
            // its timeout, keeping that state separate between launches.
            if (ssnapLaunchManager.get().launchFeature(activity, ssnapLaunchParams, new BottomSheetSsnapLifecycleListener())) {
                // Ssnap successfully launched feature
                return true;
            } else {
                // Failure in consumption of feature by Ssnap
                ssnapDispatcher.unsubscribeFromEvent(ssnapEventName, serviceEventListener);
                RefMarkerMetricsRecorder.getInstance().logRefMarker("glow_rn_json_value_parsing_error" , null);
                DebugUtil.Log.e(getClass().getSimpleName(), "Failure in consumption of " + ssnapFeatureName + " feature by SsnapAPI");
                return false;
            }
        }
    }

    /**
     * Shows a native or webview bottom sheet dialog for specified useCase and result closure
     *
     * @param activity                               Activity
     * @param amazonBottomSheetCallbackListener      Callback listener for the bottom sheet
     * @param useCase                                Use Case for bottom sheet
     * @param paramsInJson                           Bottom sheet layout arguments.
     */
    private void showBottomSheet(final FragmentActivity activity,
                                       AmazonBottomSheetCallbackListener amazonBottomSheetCallbackListener,
                                       String useCase, String paramsInJson) {
        // Stays false unless the Ssnap launch reports success, so every other path ends in the
        // native sheet.
        boolean useRNBottomsheet = false;

        // Attempts to launch bottomsheet using ssnap transparent modal  (if glow is locux)
        if (useCase.equalsIgnoreCase(BottomSheetUseCase.LOCUX.name())
                && PackardUtils.isInRNMigrationTreatment(betaService.isPresent() && betaService.get().isBetaProgramSupported())) {
            // Reached only for LOCUX in the RN migration treatment, whose check receives false for
            // the beta flag when the MBP service is absent; a false return logs a fallback metric
            // and continues to the native sheet.
            useRNBottomsheet = launchSsnapTransparentModal(activity, "glow.triggerPageRefresh", "packard-glow-bottomsheet", paramsInJson);
            if (!useRNBottomsheet) {
                RefMarkerMetricsRecorder.getInstance().logRefMarker("glow_rn_ssnap_feature_fallback", null);
            }
        }

        if (!useRNBottomsheet) {
            // Launch non-Ssnap bottomsheet otherwise
            showNativeBottomSheet(activity, amazonBottomSheetCallbackListener, useCase, paramsInJson);
        }

    }

    /**
     * Native bottom sheet call for a given use case
     *
     * @param activity                  Activity
     * @param amazonBottomSheetCallbackListener      Callback listener for the bottom sheet
     * @param useCase                   Use Case for bottom sheet
     * @param paramsInJson              Bottom sheet layout arguments.
     */
    public void showBottomSheetForNativeCalls(final FragmentActivity activity, AmazonBottomSheetCallbackListener amazonBottomSheetCallbackListener,
        String useCase, JSONObject paramsInJson) {
        // A null JSONObject becomes a null params string before the shared path; this path never
        // sets mCallbackContext.
        showBottomSheet(activity, amazonBottomSheetCallbackListener, useCase, paramsInJson != null ? paramsInJson.toString() : null);
    }


    /**
     * Identify the activity and the use case for bottom sheet.
     *
     * @param args            The input arguments.
     * @param callbackContext callback for javascript
     * @throws JSONException
     */
    private void executeBottomSheet(final JSONObject args,
                                    CallbackContext callbackContext) throws JSONException {
        // Stored first so that errors from the use-case lookup below already reach this JavaScript
        // caller.
        mCallbackContext = callbackContext;
        String useCase = args.getString(USE_CASE);
        // optString yields an empty string, not null, when the key is missing.
        String paramsInJson = args.optString(PARAMS_IN_JSON);
        final Activity currentActivity = cordova.getActivity();
        // A host that is not a FragmentActivity is ignored and the callback gets no response from
        // this method.
        if (currentActivity instanceof FragmentActivity) {
            AmazonBottomSheetCallbackListener amazonBottomSheetCallbackListener;
            amazonBottomSheetCallbackListener = getListenerForUseCase(useCase);
            showBottomSheet((FragmentActivity) currentActivity, amazonBottomSheetCallbackListener, useCase, paramsInJson);
        }
    }

    /**
     * Defaults to the plain reload listener; LOCUX gets the Packard listener, which may refresh
     * the sub nav bar instead. A lookup failure is logged and reported to JavaScript, but the
     * default listener is still returned and the flow continues, so showNativeBottomSheet may meet
     * and report the same failure.
     */
    private AmazonBottomSheetCallbackListener getListenerForUseCase(String useCase) {
        AmazonBottomSheetCallbackListener callbackListener = new WebViewBottomSheetCallbackListener(webView);
        try {
            BottomSheetUseCase bottomSheetUseCase = BottomSheetUseCase.getBottomSheetUseCase(useCase);
            if (BottomSheetUseCase.LOCUX.equals(bottomSheetUseCase)) {
                callbackListener = new PackardWebViewBottomSheetCallbackListener(webView);
            }
        } catch (Exception e) {
            DebugUtil.Log.e(getClass().getSimpleName(), ERROR_FINDING_USE_CASE, e);
            if (mCallbackContext != null) {
                mCallbackContext.error(ERROR_FINDING_USE_CASE);
            }
        }
        return callbackListener;
    }

    private int getLayoutIdForUseCase(BottomSheetUseCase bottomSheetUseCase,
                                      String paramsInJson) {
        // Starts from an empty object so that a parse failure makes every optString below return
        // its default, as if no GPS check was requested.
        JSONObject inputJsonObject = new JSONObject();
        try {
            inputJsonObject = new JSONObject(paramsInJson);
        } catch (JSONException e) {
            DebugUtil.Log.e(getClass().getSimpleName(), "Error creating JSON object", e);
        }

        int layoutId = 0;
        switch (bottomSheetUseCase) {
            case LOCUX:
                // Any treatment other than "C" counts as enabled, and this call also records a
                // trigger for the experiment.
                boolean isTreatmentEnabled = !(Weblab.MSHOP_ANDROID_LOCATION_AUTO_DETECTION.getWeblab()
                    .getTreatmentAndRecordTrigger().getTreatment().equals("C"));
                // Trace: control "C" with triggerGpsCheck "1" leaves layoutId 0 and no sheet;
                // control without it always shows the LOCUX layout; any treatment goes through the
                // activity checks and then GPSUtils eligibility.
                if (isTreatmentEnabled ||
                    !BottomSheetPluginProxy.STRING_TRUE.equals(inputJsonObject.optString(BottomSheetPluginProxy.CHECK_GPS, ""))) {
                    //treatment is enabled or no GPS check requested
                    if (isTreatmentEnabled) {
                        // Activities are matched by simple class name, so a renamed activity class
                        // would no longer be excluded.
                        if (BottomSheetPluginProxy.STRING_TRUE.equals(inputJsonObject.optString(BottomSheetPluginProxy.CHECK_GPS, "")) &&
                            context.getClass().getSimpleName().equals("SnapScanActivity")) {
                            //GPS check triggered on SnapScanActivity, use case is not applicable
                            return 0;
                        }
                        if (BottomSheetPluginProxy.STRING_TRUE.equals(inputJsonObject.optString(BottomSheetPluginProxy.CHECK_GPS, "")) &&
                            context.getClass().getSimpleName().equals("ModesActivity")) {
                            //GPS check triggered on ModesActivity, use case is not applicable
                            return 0;
                        }
                        // A new GPSUtils is built on each call and kept in the field; eligibility
                        // is decided from the same params object.
                        gpsUtils = new GPSUtils(context);
                        if (gpsUtils.isEligibleForShowingLocationWidget(inputJsonObject)) {
                            layoutId = R.layout.mshop_loc_ux_bottom_sheet;
                        }
                    }else{
                        layoutId = R.layout.mshop_loc_ux_bottom_sheet;
                    }
                }
                break;

            case COMPARE:
                // COMPARE needs no checks and always gets its layout.
                layoutId = R.layout.mshop_compare_bottom_sheet;
                break;

            // Any other use case returns 0, so showNativeBottomSheet shows nothing for it.
            default:
                break;
        }
        return layoutId;
    }

    /**
     * Post-sheet action for LOCUX: refreshes the GLOW sub nav bar in place when the global sub nav
     * or export-mode treatment is T1 and the webview lives in an Activity, otherwise reloads the
     * current URL like its parent.
     */
    private static class PackardWebViewBottomSheetCallbackListener extends WebViewBottomSheetCallbackListener {

        PackardWebViewBottomSheetCallbackListener(CordovaWebView webView) {
            super(webView);
        }

        @Override
        public void doPostBottomSheetOperation() {
            if (webView != null) {
                Localization localization = PhoneLibShopKitModule.getComponent().getLocalization();
                // Export mode needs both the international shopping treatment T1 and the resolver
                // reporting export mode for the current marketplace.
                Boolean isExportModeEnabled =
                    "T1".equals(Weblab.INTERNATIONAL_SHOPPING_EXPERIENCE_LAUNCH.getWeblab().getTreatmentAssignment())
                        && EEResolverPublicUtils
                        .isExportMode(localization.getCurrentMarketplace().isInternationalStore());
                if (("T1".equals(Weblab.PACKARD_ANDROID_GLOBAL_SUBNAV.getWeblab().getTreatmentAssignment()) ||
                    isExportModeEnabled) && webView.getContext() instanceof Activity) {
                    View webViewContainer =
                        ((Activity)webView.getContext()).findViewById(R.id.mshop_webView_container);
                    // If the container or the bar is missing, nothing happens, not even the reload
                    // of the else branch.
                    if (webViewContainer != null) {
                        View glowSubNavBarView = webViewContainer.findViewById(R.id.glow_sub_nav_bar_view);
                        if (glowSubNavBarView instanceof GlowSubNavBar) {
                            ((GlowSubNavBar) glowSubNavBarView).refreshBarAndView(true);
                        }
                    }
                } else {
                    webView.loadUrl(webView.getUrl());
                }
            }
        }
    }

    /**
     * Base listener whose only action is reloading the webview's current URL after the sheet; the
     * pre and cancel hooks do nothing.
     */
    private static class WebViewBottomSheetCallbackListener implements AmazonBottomSheetCallbackListener {
        @Override
        public void doPreBottomSheetOperation() {
            // Currently Unimplemented
        }

        @Override
        public void doPostBottomSheetOperation() {
            if (webView != null) {
                webView.loadUrl(webView.getUrl());
            }
        }

        @Override
        public void onCancel() {
            // Currently Unimplemented
        }

        public WebViewBottomSheetCallbackListener(CordovaWebView webView) {
            this.webView = webView;
        }
        /**
         * Package-private so the Packard subclass can read it; it may be null, which both post
         * operations check.
         */
        CordovaWebView webView;
    }

    /**
     * Lets the user tap out of the Ssnap loading view: it logs a metric and finishes the Ssnap
     * activity.
     */
    private static class BottomSheetSpinnerOnClickListener implements View.OnClickListener {
        // RefMarker Keys
        public static final String RN_GLOW_BOTTOMSHEET_SSNAP_NATIVE_LOADING_VIEW_TAPOUT = "glow_rn_ssnap_native_loading_view_tapout";

        private Activity ssnapActivity;

        public BottomSheetSpinnerOnClickListener(Activity activity) {
            ssnapActivity = activity;
        }

        @Override
        public void onClick(View v) {
            RefMarkerMetricsRecorder.getInstance().logRefMarker(RN_GLOW_BOTTOMSHEET_SSNAP_NATIVE_LOADING_VIEW_TAPOUT, null);

            if (ssnapActivity != null) {
                ssnapActivity.finish();
            }
        }
    }

    /**
     * Drives the Ssnap loading view: launch start inflates a tappable spinner and arms a timeout,
     * launch completion cancels the timeout and removes the view, and a sorry screen removes both
     * the view and the activity.
     */
    private static class BottomSheetSsnapLifecycleListener implements SsnapFeatureLifecycleListener {
        // RefMarker keys
        public static final String RN_GLOW_BOTTOMSHEET_SSNAP_FEATURE_LAUNCH_FAILED = "glow_rn_ssnap_feature_launch_failed";
        public static final String RN_GLOW_BOTTOMSHEET_SSNAP_FEATURE_LAUNCH_START = "glow_rn_ssnap_feature_launch_start";
        public static final String RN_GLOW_BOTTOMSHEET_SSNAP_FEATURE_LAUNCH_COMPLETE = "glow_rn_ssnap_feature_launch_complete";
        public static final String RN_GLOW_BOTTOMSHEET_SSNAP_NATIVE_LOADING_VIEW_TIMEOUT = "glow_rn_ssnap_native_loading_view_timeout";

        /** How long to show the native loading view before timing out and closing Ssnap Activity */
        private static int TIME_OUT_IN_MILLIS  = 10000;

        /**
         * Bound to the main looper so the timeout runs on the UI thread, where the activity is
         * finished.
         */
        private Handler timeoutHandler = new Handler(Looper.getMainLooper());
        private View loadingView;
        private Activity ssnapActivity;

        @Override
        @Nullable
        public View onSorryScreen(Context context, FeatureLaunchParameters featureParams, SsnapFragment ssnapFragment, @Nullable Exception exception) {
            RefMarkerMetricsRecorder.getInstance().logRefMarker(RN_GLOW_BOTTOMSHEET_SSNAP_FEATURE_LAUNCH_FAILED, null);

            // Tears down both the loading view and the Ssnap activity, and offers no view of its
            // own.
            removeLoadingView();
            removeSsnapActivity();

            return null;
        }

        @Override
        @Nullable
        public View onFeatureLaunchStart(Context context, FeatureLaunchParameters featureParams, SsnapFragment ssnapFragment) {
            RefMarkerMetricsRecorder.getInstance().logRefMarker(RN_GLOW_BOTTOMSHEET_SSNAP_FEATURE_LAUNCH_START, null);

            // Save Activity for later
            ssnapActivity = ssnapFragment.getActivity();

            // Remember the loading view so that it can later be removed from its ViewGroup parent.
            loadingView = View.inflate(ssnapActivity, R.layout.mshop_glow_ssnap_loading_view, null);

            // Tapping the loading view closes the Ssnap activity
            loadingView.setClickable(true);
            // Tapping the spinner finishes the activity saved from the Ssnap fragment.
            loadingView.setOnClickListener(new BottomSheetSpinnerOnClickListener(ssnapActivity));

            // Armed before the view is returned: if completion arrives within 10000 ms the
            // callbacks are removed, otherwise the activity is finished.
            setTimeOutForBottomSheetLoading();
            return loadingView;
        }

        @Override
        public void onFeatureLaunchComplete(Context context, FeatureLaunchParameters featureParams, SsnapFragment ssnapFragment) {
            // The null token below clears every pending callback and message on this handler,
            // which here means the timeout.
            RefMarkerMetricsRecorder.getInstance().logRefMarker(RN_GLOW_BOTTOMSHEET_SSNAP_FEATURE_LAUNCH_COMPLETE, null);

            // Remove timeout callbacks
            timeoutHandler.removeCallbacksAndMessages(null);

            // Remove loading view from its ViewGroup
            removeLoadingView();
        }

        /**
         * Removes activity associated with feature
         */
        private void removeSsnapActivity() {
            // The reference is cleared after finishing so a later timeout or sorry screen does not
            // finish it a second time.
            if (ssnapActivity != null) {
                ssnapActivity.finish();
                ssnapActivity = null;
            }
        }

        /**
         * Removes the inserted native loading view
         */
        private void removeLoadingView() {
            if (loadingView != null) {
                // The parent is whatever ViewGroup Ssnap attached the view to; a view that was
                // never attached has no parent and is just dropped.
                ViewGroup loadingViewParent = (ViewGroup) loadingView.getParent();
                if (loadingViewParent != null) {
                    loadingViewParent.removeView(loadingView);
                }
                loadingView = null;
            }
        }

        /**
         * Sets a timer so that if we take longer than TIME_OUT_IN_MILLIS to load
         * then we finish Ssnap Activity and return to previous location.
         */
        private void setTimeOutForBottomSheetLoading() {

            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RefMarkerMetricsRecorder.getInstance().logRefMarker(RN_GLOW_BOTTOMSHEET_SSNAP_NATIVE_LOADING_VIEW_TIMEOUT, null);

                    // Leaves loadingView alone; finishing the activity that holds it takes the
                    // screen down.
                    removeSsnapActivity();
                }
                }, TIME_OUT_IN_MILLIS);
        }
    }

    /**
     * Checks if Ssnap Service is present and if the given Ssnap feature is supported by Launch Manager
     *
     * @param ssnapFeatureName The name of the feature in Ssnap to launch
     * @return The launch manager if the feature is available, absent otherwise
     */
    private Optional<LaunchManager> verifySsnapSupportForFeature(String ssnapFeatureName) {
        // Each absent outcome logs its own metric, so a missing service and an unavailable feature
        // can be told apart.
        if(!ssnapService.isPresent()) {
            // Ssnap is not present
            RefMarkerMetricsRecorder.getInstance().logRefMarker("glow_rn_ssnap_service_absent", null);
            DebugUtil.Log.e(getClass().getSimpleName(), "ssnapService is not present");
            return Optional.absent();
        }

        // Get Ssnap Dispatcher and Launch Manager
        if(ssnapDispatcher == null) {
            // Cached on the first call with a present service and reused after that.
            ssnapDispatcher = ssnapService.get().getDispatcher();
        }
        LaunchManager ssnapLaunchManager = ssnapService.get().getLaunchManager();

        // Check if isFeatureAvailable from Ssnap Launch Manager
        if(!ssnapLaunchManager.isFeatureAvailable(ssnapFeatureName)) {
            RefMarkerMetricsRecorder.getInstance().logRefMarker("glow_rn_ssnap_feature_unavailable", null);
            DebugUtil.Log.e(getClass().getSimpleName(), ssnapFeatureName + " is not present");
            return Optional.absent();
        }

        // Ssnap launch manager supports the feature
        return Optional.of(ssnapLaunchManager);
    }

    /**
     * Refreshes the GLOW sub nav bar when the ssnap event is dispatched, then unsubscribes itself.
     */
    private static class GLOWRefreshHandler implements Dispatcher.Listener {
        private final FragmentActivity activity;
        private final Dispatcher ssnapDispatcher;
        private final String ssnapEventName;
        private final GlowSubNavBar glowSubNavBar;

        public GLOWRefreshHandler(FragmentActivity activity, Dispatcher ssnapDispatcher, String ssnapEventName) {
            this.activity = activity;
            this.ssnapDispatcher = ssnapDispatcher;
            this.ssnapEventName = ssnapEventName;
            // The bar is looked up once, here, so a bar added after the launch is not seen by this
            // handler.
            this.glowSubNavBar = resolveGlowSubnavBarViewFromActivity(activity);
        }

        /**
         * Looks up the sub nav bar inside the webview container if present, otherwise in the whole activity.
         */
        private GlowSubNavBar resolveGlowSubnavBarViewFromActivity(FragmentActivity activity) {
            View webViewContainer = activity.findViewById(R.id.mshop_webView_container);
            // Prefers the bar inside the webview container and falls back to the whole activity;
            // the cast requires any view with that id to be a GlowSubNavBar.
            return (GlowSubNavBar) (webViewContainer != null
                    ? webViewContainer.findViewById(R.id.glow_sub_nav_bar_view)
                    : activity.findViewById(R.id.glow_sub_nav_bar_view));
        }

        @Override
        public void onDispatchEvent(Dispatcher.Event event) {
            // The refresh is posted to the UI thread because it touches views.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (glowSubNavBar != null) {
                        glowSubNavBar.refreshBarAndView(true);
                    } else {
                        RefMarkerMetricsRecorder.getInstance().logRefMarker("glow_rn_glowsubnavbar_refresh_failure", null);
                    }
                    // Unsubscribes after the first event whether or not a bar was found, so each
                    // launch refreshes at most once.
                    ssnapDispatcher.unsubscribeFromEvent(ssnapEventName, GLOWRefreshHandler.this);
                }
            });
        }
    }

}
