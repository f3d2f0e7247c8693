/*
 * React Native module "AppNavigation" that lets JavaScript open URLs, push SSNAP features forward
 * or as modals, close modals and go back. Each bridge method first logs a counter tagged with the
 * Core's launch feature name, then acts. Forward and modal pushes pick a path by experiment flags:
 * LaunchManager with FeatureLaunchParameters, or an Intent whose extras feed an
 * SsnapFragmentGenerator pushed on the NavigationService. Back and plain modal close go to the
 * current activity's fragment when it implements EventHandler, while close-by-ID uses
 * FeatureInstanceManager to find the NavigationLocation to remove.
 */
package com.amazon.mobile.ssnap.modules;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.FragmentContainer;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.mobile.ssnap.DefaultSsnapScope;
import com.amazon.mobile.ssnap.SsnapFragmentGenerator;
import com.amazon.mobile.ssnap.api.FeatureLaunchParameters;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.SsnapConstants;
import com.amazon.mobile.ssnap.api.SsnapDependencies;
import com.amazon.mobile.ssnap.clientstore.featurestore.Feature;
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;
import com.amazon.mobile.ssnap.internal.FeatureInstanceManager;
import com.amazon.mobile.ssnap.internal.core.Core;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.weblab.Experiments;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler;
import com.amazon.platform.service.ShopKitProvider;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.common.base.Preconditions;

import java.util.UUID;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * Navigation module.
 */
public class AppNavigationModule extends BaseSsnapNativeModule {

    private static final String TAG = "AppNavigationModule";
    private static final String MODULE_NAME = "AppNavigation";
    /**
     * A single shared origin passed with every push and launch made from this module, marking them
     * as JS-originated.
     */
    private static final NavigationOrigin JS_NAV_ORIGIN = new NavigationOrigin(AppNavigationModule.class);

    /**
     * Fallback feature name for metrics when the Core, its launch feature or the feature's name is
     * null.
     */
    private static final String UNKNOW_FEATURE_NAME = "UNKNOW";

    /**
     * The three injected fields are package-visible so the generated members injector can assign
     * them; all are set by the inject call in the constructor.
     */
    @Inject
    FeatureInstanceManager featureInstanceManager;
    @Inject
    SsnapMetricsHelper mMetricsHelper;
    @Inject
    LaunchManager launchManager;

    public AppNavigationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        SsnapComponentProvider.create().getComponent().inject(this);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void navigateToUrl(final String url) {
        // The metric is logged before the checks, so a call with no activity or an empty URL is
        // still counted even though it does nothing.
        logNavigationMetric(SsnapMetricName.SSNAP_NAV_API_NAVIGATE_TO_URL);

        final Activity activity = getCurrentActivity();
        if (activity != null && !TextUtils.isEmpty(url)) {
            // Routing is posted to the activity's UI thread instead of running on the calling
            // bridge thread.
            activity.runOnUiThread(() -> doNavigateToUrl(url, activity));
        }
    }

    /**
     * Gets the name of the launch feature from the Core.
     *
     * @return featureName of the feature, or UNKNOW if it is not available
     */
    String getFeatureNameFromCore() {
        // Each null level returns "UNKNOW" instead of throwing, so logNavigationMetric can always
        // build its event.
        Core core = getCore();
        if (core == null) {
            return UNKNOW_FEATURE_NAME;
        }
        Feature feature = core.getLaunchFeature();
        if (feature == null) {
            return UNKNOW_FEATURE_NAME;
        }
        String featureName = feature.getFeatureName();
        return featureName == null ? UNKNOW_FEATURE_NAME : featureName;
    }

    protected void doNavigateToUrl(final String url, final android.app.Activity activity) {
        // Takes the router from the current fragment when it implements SsnapDependencies,
        // otherwise from a fresh DefaultSsnapScope.
        SsnapDependencies dependencies = getDependencies();

        // The URL goes through URL-interception routing rules and is tagged as a user navigation.
        RoutingRequest routingRequest = RoutingRequest.builder(activity, RoutingRequest.RuleType.URL_INTERCEPTION).withSMASHNavType(NavigationType.USER_NAV).withUri(Uri.parse(url)).build();

        dependencies.getRouter().route(routingRequest);
    }

    @ReactMethod
    public void modalOpen(final String launchPoint, final ReadableMap options) {
        logNavigationMetric(SsnapMetricName.SSNAP_NAV_API_MODAL_OPEN);

        // Either flag selects the LaunchManager path; forward, by contrast, checks only the
        // dependencies flag.
        if (Experiments.isModalFrameworkMigrationEnabled() || Experiments.isDependenciesRefactorEnabled()) {

            // Feature name and core UUID come from the calling Core, so the modal opens a launch
            // point of the same feature; the launch view is set to MODAL explicitly.
            FeatureLaunchParameters launchParameters = FeatureLaunchParameters.builder()
                    .featureName(getCore().getLaunchFeature().getFeatureName())
                    .launchPoint(launchPoint).launchOptions(Arguments.toBundle(options))
                    .launchViewType(SsnapConstants.LaunchView.MODAL)
                    //JS originated modal call will not log a metric, as we are already logging a metric for JS navigation calls
                    .logLaunchMetric(false)
                    .coreUUID(getCore().getCoreUuid()).origin(JS_NAV_ORIGIN).build();

            // LaunchManager presents the feature itself here, unlike forward, which only asks it
            // for a generator and pushes that.
            launchManager.launchFeature(launchParameters);
        } else {
            // On the Intent path a missing activity makes the call a silent no-op.
            final Activity activity = getCurrentActivity();
            if (activity != null) {
                // isModal true asks for a MODAL launch view, though createIntent may replace it
                // with NON_MODAL.
                Intent ssnapIntent = getIntent(launchPoint, options, true);
                SsnapFragmentGenerator generator = new SsnapFragmentGenerator(ssnapIntent.getExtras());

                // The generator is pushed onto the current navigation stack with the JS origin.
                ShopKitProvider.getService(NavigationService.class)
                        .push(
                                generator,
                                NavigationStackInfo.CURRENT,
                                JS_NAV_ORIGIN,
                                null);
            }
        }
    }

    @Nullable
    private EventHandler getEventHandler() {
        // Returns null when there is no fragment or the fragment does not implement EventHandler.
        Fragment fragment = getFragment();
        return fragment instanceof EventHandler ? (EventHandler) fragment : null;
    }

    @Nullable
    private Fragment getFragment() {
        Activity activity = getCurrentActivity();
        // Only activities implementing FragmentContainer expose a current fragment; any other
        // activity, or none, yields null.
        if (activity instanceof FragmentContainer) {
            return ((FragmentContainer) activity).getFragment();
        }
        return null;
    }

    private SsnapDependencies getDependencies() {
        Fragment fragment = getFragment();

        // Fragments that provide their own SsnapDependencies win; the default scope is only a
        // fallback.
        if (fragment instanceof SsnapDependencies) {
            return (SsnapDependencies) fragment;
        } else {
            return new DefaultSsnapScope();
        }
    }

    @ReactMethod
    public void modalCloseAsync(final Promise promise) {
        logNavigationMetric(SsnapMetricName.SSNAP_NAV_API_MODAL_CLOSE);

        EventHandler handler = getEventHandler();
        if (handler != null) {
            // The handler's boolean decides the outcome: true resolves TRUE, false rejects as not
            // a modal, and a missing handler rejects with NullPointerException.
            boolean result = handler.handleModalClose();

            if (result) {
                promise.resolve(Boolean.TRUE);
            } else {
                promise.reject(new IllegalStateException("Feature is not a modal"));
            }
        } else {
            promise.reject(new NullPointerException("No EventHandler found"));
        }
    }

    @ReactMethod
    public void modalClose() {
        // Fire-and-forget form of modalCloseAsync: it logs the same metric, ignores
        // handleModalClose's result and does nothing when no handler exists.
        logNavigationMetric(SsnapMetricName.SSNAP_NAV_API_MODAL_CLOSE);

        EventHandler handler = getEventHandler();
        if (handler != null) {
            handler.handleModalClose();
        }
    }

    @ReactMethod
    public void modalCloseWithID(final String id, final Promise promise) {
        logNavigationMetric(SsnapMetricName.SSNAP_NAV_API_MODAL_CLOSE_WITH_ID);

        // An unknown ID rejects at once without touching the navigation stack.
        if (!featureInstanceManager.containsKey(id)) {
            promise.reject(new IllegalStateException("No launched feature with ID '" + id + "' found."));
            return;
        }
        NavigationLocation location = featureInstanceManager.get(id);

        ShopKitProvider.getService(NavigationService.class)
                .removeLocation(location, new NavigationStateChangeResultHandler() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        // Location has been removed so remove it from the mapping
                        featureInstanceManager.remove(id);
                        // The ID mapping is dropped only after a successful removal, so on error
                        // it remains for another attempt.
                        promise.resolve(null);
                    }

                    @Override
                    public void onError(Exception e) {
                        promise.reject("Failed to remove location with ID " + id, e);
                    }
                });
    }

    @ReactMethod
    public void forward(final String launchPoint, final ReadableMap options) {
        logNavigationMetric(SsnapMetricName.SSNAP_NAV_API_FORWARD);

        // Unlike modalOpen, no launch view type is set here, and the modal-migration flag has no
        // effect.
        if (Experiments.isDependenciesRefactorEnabled()) {
            FeatureLaunchParameters launchParameters = FeatureLaunchParameters.builder()
                    .featureName(getCore().getLaunchFeature().getFeatureName())
                    .launchPoint(launchPoint).launchOptions(Arguments.toBundle(options))
                    //JS originated forward push will not log a metric, as we are already logging a metric for JS navigation calls
                    .logLaunchMetric(false)
                    .coreUUID(getCore().getCoreUuid()).origin(JS_NAV_ORIGIN).build();

            // Only a fragment generator is obtained; this method pushes it on the current stack
            // itself.
            FragmentGenerator generator = launchManager.fragmentGeneratorForFeature(launchParameters);

            ShopKitProvider.getService(NavigationService.class)
                    .push(
                            generator,
                            NavigationStackInfo.CURRENT,
                            JS_NAV_ORIGIN,
                            null);

        } else {
            final Activity activity = getCurrentActivity();
            if (activity != null) {
                // isModal false requests the DEFAULT launch view.
                Intent ssnapIntent = getIntent(launchPoint, options, false);
                SsnapFragmentGenerator generator = new SsnapFragmentGenerator(ssnapIntent.getExtras());

                ShopKitProvider.getService(NavigationService.class)
                        .push(
                                generator,
                                NavigationStackInfo.CURRENT,
                                JS_NAV_ORIGIN,
                                null);
            }
        }
    }

    @ReactMethod
    public void back() {
        logNavigationMetric(SsnapMetricName.SSNAP_NAV_API_BACK);

        EventHandler handler = getEventHandler();
        if (handler != null) {
            handler.handleBack();
        }
    }

    Intent getIntent(final String launchPoint, final ReadableMap options,
                     final boolean isModal) {
        // Throws IllegalStateException when detached from an activity; both callers check for an
        // activity first, so this guards other callers.
        Preconditions.checkState(getCurrentActivity() != null,
                "Cannot navigate when not attached to an Activity.");
        Bundle launchAttributes = new Bundle();
        // The launch view travels inside the launchAttributes bundle under "launchView", which
        // createIntent may overwrite.
        launchAttributes.putSerializable("launchView",
                isModal ? SsnapConstants.LaunchView.MODAL : SsnapConstants.LaunchView.DEFAULT);
        Core core = getCore();
        return createIntent(
                core.getLaunchFeature().getFeatureName(),
                launchPoint,
                Arguments.toBundle(options),
                false, // do not log launch metric on navigation push
                launchAttributes,
                core.getCoreUuid());
    }

    private Intent createIntent(String launchFeature,
                                String launchPoint,
                                @Nullable Bundle launchOptions,
                                boolean recordLaunchMetric,
                                @Nullable Bundle launchAttributes,
                                @Nullable UUID coreUuid) {

        // Features with a non-modal, no-chrome override are never presented modal.
        if (launchAttributes != null && Experiments.hasNonModalWithNoChromeOverride(launchFeature)) {
            // Overwrites whatever getIntent chose, so a modalOpen on the Intent path becomes
            // NON_MODAL for such features; with null launchAttributes no override is applied.
            launchAttributes.putSerializable("launchView", SsnapConstants.LaunchView.NON_MODAL);
        }

        // Optional extras (launchOptions, launchAttributes, coreUuid) are omitted when null, so
        // readers of the intent must allow their absence.
        Intent intent = new Intent();
        intent.putExtra("launchFeature", launchFeature);
        intent.putExtra("launchPoint", launchPoint);
        if (launchOptions != null) {
            intent.putExtra("launchOptions", launchOptions);
        }
        // recordLaunchMetric is always present, false on every navigation push built by getIntent.
        intent.putExtra("recordLaunchMetric", recordLaunchMetric);
        if (launchAttributes != null) {
            intent.putExtra("launchAttributes", launchAttributes);
        }

        if (coreUuid != null) {
            intent.putExtra("coreUuid", coreUuid);
        }

        return intent;
    }

    void logNavigationMetric(SsnapMetricName navigationMetricName) {
        // One counter per navigation call, tagged with the feature name or "UNKNOW".
        final SsnapMetricEvent ssnapMetricEvent = new SsnapMetricEvent.Builder(navigationMetricName).featureName(getFeatureNameFromCore()).build();
        mMetricsHelper.logCounter(ssnapMetricEvent);
    }

    /**
     * Implemented by the current fragment to receive back and modal-close requests;
     * modalCloseAsync treats a false from handleModalClose as "Feature is not a modal".
     */
    public interface EventHandler {
        void handleBack();

        boolean handleModalClose();
    }
}
