/*
 * Launches a SSNAP feature as a transparent modal bottom sheet, but only on phone devices and only
 * when BottomsheetFrameworkWeblabUtil.isConsultAFriendEnabled() returns true.
 * launchSsnapBottomSheet resolves the SSNAP service and its launch manager, packs the ASIN and the
 * user's given name into a launch-options bundle, and pushes the resulting fragment generator
 * through the navigation service. A missing service, an unavailable SSNAP or a null generator ends
 * the call silently with nothing shown. The listener from getCafSsnapFeatureLifecycleListener runs
 * later, when SSNAP reports completion or an error: it bumps a stored prompt counter for the
 * "pushpermission" launch point and logs an error metric built from refMarkerSuffix.
 */
package com.amazon.mShop.bottomsheetframework.caf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.amazon.mShop.bottomsheetframework.BottomSheetFrameworkManagerImpl;
import com.amazon.mShop.bottomsheetframework.utilities.BottomSheetFrameworkUtil;
import com.amazon.mShop.bottomsheetframework.utilities.metrics.BottomSheetFrameworkMetricsRefMarkers;
import com.amazon.mShop.bottomsheetframework.utilities.weblab.BottomsheetFrameworkWeblabUtil;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.util.ScanItUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mobile.ssnap.api.FeatureLaunchParameters;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.SsnapConstants;
import com.amazon.mobile.ssnap.api.SsnapFeatureLifecycleListener;
import com.amazon.mobile.ssnap.api.SsnapFragment;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.service.ShopKitProvider;

import javax.annotation.Nullable;

// Launches a CAF SSNAP feature as a transparent modal bottom sheet on the current navigation stack.
public class CafSsnapBottomSheetLauncher {
    /**
     * @param featureName feature to present on screen.
     * @param launchPoint free form string to provide context for the launch.
     * @param refMarkerSuffix feature name used to build the ref marker of error metrics.
     * @param detailPageAsin ASIN passed to the feature as launch option, if not empty.
     */
    public static void launchSsnapBottomSheet(String featureName,
                                              String launchPoint,
                                              String refMarkerSuffix,
                                              String detailPageAsin) {
        // Both checks are gates: a tablet or a disabled gate returns before any service lookup, so
        // nothing is launched or logged.
        if (!ScanItUtils.isPhoneDevice() || !BottomsheetFrameworkWeblabUtil.isConsultAFriendEnabled()) {
            return;
        }
        SsnapService ssnapService = ShopKitProvider.getServiceOrNull(SsnapService.class);

        // getServiceOrNull gives null when the service isn't registered, and isAvailable adds a
        // readiness check; either failure quietly drops the launch.
        if (ssnapService == null || !ssnapService.isAvailable()) {
            return;
        }

        LaunchManager launchManager = ssnapService.getLaunchManager();

        if (launchManager == null) {
            return;
        }

        Bundle launchOptions = new Bundle();
        // The same ASIN goes under two keys, "asin" and "detailPageASIN", so the feature receives
        // it under either one; an empty ASIN leaves both keys out rather than sending empty
        // strings.
        if (!Util.isEmpty(detailPageAsin)) {
            launchOptions.putString("asin", detailPageAsin);
            launchOptions.putString("detailPageASIN", detailPageAsin);
        }
        User user = User.getUser();
        // A first name is added only when User.getUser() returns a user with a non-empty given
        // name; otherwise the bundle carries no profileFirstName key.
        if (user != null && !Util.isEmpty(user.getGivenName())) {
            launchOptions.putString("profileFirstName", User.getUser().getGivenName());
        }
        // The listener captures refMarkerSuffix so its later error callback can name its metric;
        // TRANSPARENT_MODAL asks SSNAP to show the feature as a modal over the current screen.
        FeatureLaunchParameters featureLaunchParameters =
                new FeatureLaunchParameters.Builder()
                        .featureName(featureName)
                        .launchPoint(launchPoint)
                        .launchOptions(launchOptions)
                        .lifecycleListener(getCafSsnapFeatureLifecycleListener(
                                        refMarkerSuffix))
                        .launchViewType(SsnapConstants.LaunchView.TRANSPARENT_MODAL)
                        .build();

        // The origin names BottomSheetFrameworkManagerImpl, not this launcher, as the source of
        // the navigation.
        NavigationOrigin navigationOrigin = new NavigationOrigin(
                BottomSheetFrameworkManagerImpl.class);
        FragmentGenerator fragmentGenerator =
                launchManager.fragmentGeneratorForFeature(featureLaunchParameters);

        NavigationService navigationService = ShopKitProvider.getServiceOrNull(NavigationService.class);
        // The push targets NavigationStackInfo.CURRENT, so the sheet stacks on whichever stack is
        // showing; a null generator from the launch manager means no push.
        if (navigationService != null && fragmentGenerator != null) {
            navigationService.push(fragmentGenerator,
                    NavigationStackInfo.CURRENT, navigationOrigin, null);
        }
    }

    /**
     * Package-private factory for the callbacks attached to each launch; onFeatureLaunchStart
     * returns null, so no custom loading view is supplied.
     */
    static SsnapFeatureLifecycleListener getCafSsnapFeatureLifecycleListener(String refMarkerSuffix) {
        return new SsnapFeatureLifecycleListener() {
            @Nullable
            @Override
            public View onFeatureLaunchStart(Context context, FeatureLaunchParameters launchParameters, SsnapFragment ssnapFragment) {
                return null;
            }

            @Override
            public void onFeatureLaunchComplete(Context context, FeatureLaunchParameters launchParameters, SsnapFragment ssnapFragment) {
                // Increment the stored push notification prompt count when launched from the push permission launch point
                if (launchParameters.getLaunchPoint().equals("pushpermission")) {
                    // Read-increment-write of the prompt counter: the key defaults to 0, so the
                    // first completed launch from "pushpermission" stores 1 and the next stores 2;
                    // apply() writes to disk asynchronously.
                    SharedPreferences sharedPreferences = BottomSheetFrameworkManagerImpl.getSharedPreferences();
                    int mPushNotificationPromptCount = sharedPreferences.getInt("axf_caf_push_notification_prompt", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("axf_caf_push_notification_prompt", mPushNotificationPromptCount + 1);
                    editor.apply();
                }
            }

            @Nullable
            @Override
            public View onSorryScreen(Context context, FeatureLaunchParameters launchParameters, SsnapFragment ssnapFragment, @Nullable Exception exception) {
                // The suffix is normalized by getFeatureNameRefMarkerSuffixInRequiredFormat and
                // inserted into the BOTTOM_SHEET_FRAMEWORK_SSNAP_ERROR pattern; returning null
                // supplies no custom sorry view.
                BottomSheetFrameworkUtil.logMetric(String.format(BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_FRAMEWORK_SSNAP_ERROR,
                        BottomSheetFrameworkUtil.getFeatureNameRefMarkerSuffixInRequiredFormat(refMarkerSuffix)));

                return null;
            }
        };
    }
}
