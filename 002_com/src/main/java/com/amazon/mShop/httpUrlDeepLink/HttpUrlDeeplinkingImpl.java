package com.amazon.mShop.httpUrlDeepLink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.mShop.associatetag.AssociateTagUtils;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.httpUrlDeepLink.api.HttpUrlDeeplinking;
import com.amazon.mShop.httpUrlDeepLink.shopkit.AndroidHttpUrlDeepLinkModule;
import com.amazon.mShop.httpUrlDeepLink.shopkit.DeepLinkingMetrics;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Provides methods to control the Deeplinking Activity in the mShop application
 */
public final class HttpUrlDeeplinkingImpl implements HttpUrlDeeplinking {

    /**
     * Log tag. Both log calls in this class run only when DEBUG is true.
     */
    private static final String TAG = HttpUrlDeeplinkingImpl.class.getSimpleName();

    private static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;
    /**
     * Class of the http url deeplink activity
     */
    private static final Class HTTP_URL_DEEPLINKING_ACTIVITY = HttpUrlDeepLinkingActivity.class;

    /**
     * Debug log prefix, followed by the integer PackageManager state, for example "...status 1"
     * for COMPONENT_ENABLED_STATE_ENABLED.
     */
    private static final String FEATURE_ACTIVATION_STATE = "New Http Url Deeplinking status ";

    private static final String PATRON_PACKAGE_NAME = "com.amazon.mShop.android.shopping";

    private static final String BLENDERS_PRIDE_PACKAGE_NAME = "in.amazon.mShop.android.shopping";

    private static final String BETA_PROGRAM_PACKAGE_NAME = "com.amazon.mShop.android.beta";

    private static final String JOHNNYWALKER_PACKAGE_NAME = "cn.dratero.mShop.android";

    /**
     * Marketplace domains for which Applinks are enabled on OS versions below 6.0
     */
    private static final String[] MARKETPLACE_DOMAINS_WITH_OS_POPUP_ENABLED = new String[]{"amazon.co.jp"};

    /**
     * toString() turns each constant name into a counter name, so renaming a constant changes the
     * reported metric.
     */
    private enum Metrics {
        AutoVerifyFailed, EnableHttpUrlDeepLinkingActivity, DisableHttpUrlDeepLinkingActivity
    }

    @Inject
    DeepLinkingMetrics mMetrics;

    @Inject
    Localization mLocalization;

    /**
     * Holder idiom: the instance is created on the first getInstance() call, and JVM class
     * initialization makes that thread-safe.
     */
    private static class HttpUrlDeeplinkingImplHolder {
        private static final HttpUrlDeeplinkingImpl INSTANCE = new HttpUrlDeeplinkingImpl();
    }

    public static HttpUrlDeeplinkingImpl getInstance() {
        return HttpUrlDeeplinkingImplHolder.INSTANCE;
    }

    /**
     * AndroidHttpUrlDeepLinkModule must be initialized first. Otherwise getSubcomponent() throws
     * IllegalStateException, the holder's class initialization fails, and later getInstance()
     * calls fail as well.
     */
    private HttpUrlDeeplinkingImpl() {
        AndroidHttpUrlDeepLinkModule.getSubcomponent().inject(this);
    }

    @Override
    public void setHttpUrlDeepLinkEnabledSetting(final Context context) {
        // The component state is written only when a decision is present. An absent value leaves
        // it untouched.
        Optional<Boolean> applinksEnabled = isApplinksEnabled(context);

        if (applinksEnabled.isPresent()) {
            setHttpUrlDeepLinkEnabledSetting(context, applinksEnabled.get().booleanValue());
        }
    }

    /*
     * Applinks are always enabled for the "in.amazon.mShop.android.shopping" package; otherwise it depends
     * on the OS version and the current marketplace.
     */
    private Optional<Boolean> isApplinksEnabled(Context context) {

        // Both checks throw IllegalArgumentException before any package name or OS check runs.
        Preconditions.checkArgument(context != null, "Context cannot be null");
        Preconditions.checkArgument(context.getPackageManager() != null, "PackageManager cannot be null");

        // This package is enabled regardless of OS version or marketplace.
        if (BLENDERS_PRIDE_PACKAGE_NAME.equals(context.getPackageName())) {
            return Optional.of(true);
        }

        if (isHttpUrlDeeplinkingEnabledBasedOnOSVersion()) {
            return Optional.of(true);
        }

        return Optional.of(false);
    }

    /**
     * The deep links of the program's current deep linking activity are tracked by
     * DeepLinkingModule, so this waits on it.
     */
    @Override
    public void awaitDeepLinkCompletion() throws InterruptedException {
        DeepLinkingModule.getInstance().awaitDeepLinkCompletion();
    }

    @Override
    public void setHttpUrlDeepLinkEnabledSettingToFalse(final Context context) {
        setHttpUrlDeepLinkEnabledSetting(context, false);
    }

    /**
     * Returns true when the preload associate tag is null or empty.
     */
    public boolean isNonPreLoadApp(Context context) {
        final String aaxiTag = AssociateTagUtils.getPreloadAssociateTag(context);

        if(DEBUG) {
            Log.d(TAG, "PreloadAssociateTag: " + aaxiTag);
        }

        return TextUtils.isEmpty(aaxiTag);
    }

    /**
     * Returns whether Deeplinking should be enabled on the device, based on the Android OS version
     * and the current marketplace.
     * @return boolean indicating whether applinks should be enabled based on the OS version
     */
    private boolean isHttpUrlDeeplinkingEnabledBasedOnOSVersion() {
        // Applinks can turned on for any Android OS versions >= 6.0 Marshmallow
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }

        // Reached only below Android 6.0.
        String marketplaceDomain = mLocalization.getCurrentMarketplace().getDomain();

        // For OS versions < 6.0, check if currently active marketplace is in the list to enable Applinks.
        for (String domainsWithOsPopup : MARKETPLACE_DOMAINS_WITH_OS_POPUP_ENABLED) {
            if (marketplaceDomain.contains(domainsWithOsPopup)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Enables or disables the deeplinking activity.
     * When enabling on Android OS versions >= 6.0 Marshmallow, the activity is disabled again
     * if a sample deeplink cannot be delivered directly to an allowed Amazon app.
     */
    private void setHttpUrlDeepLinkEnabledSetting(final Context context, final boolean isEnabled) {

        // A counter is bumped on every call, even when the component is already in the desired
        // state.
        final int desiredState;
        if (isEnabled) {
            mMetrics.incrementCounter(Metrics.EnableHttpUrlDeepLinkingActivity.toString());
            desiredState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } else {
            mMetrics.incrementCounter(Metrics.DisableHttpUrlDeepLinkingActivity.toString());
            desiredState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        }

        final PackageManager packageManager = context.getPackageManager();
        final ComponentName deeplinkingComponentName = new ComponentName(context, HTTP_URL_DEEPLINKING_ACTIVITY);
        // The state is written only when it differs. A component never set reports
        // COMPONENT_ENABLED_STATE_DEFAULT, which matches neither target, so the first call always
        // writes.
        if (desiredState != packageManager.getComponentEnabledSetting(deeplinkingComponentName)) {
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context, HTTP_URL_DEEPLINKING_ACTIVITY),
                    desiredState,
                    PackageManager.DONT_KILL_APP);

            if (DEBUG) {
                Log.d(TAG, FEATURE_ACTIVATION_STATE + desiredState);
            }
        }

        // Make sure that applinks is disabled (Android OS version >= 6.0) if the sample deeplink
        // cannot be directly delivered to an allowed Amazon app.
        if ((isEnabled) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (!shouldDeepLinkingActivityBeKeptEnabled(context)) {
                mMetrics.incrementCounter(Metrics.AutoVerifyFailed.toString());

                if (DEBUG) {
                    Log.d(TAG, "AutoVerification failed: Deactivating activity.");
                }

                // The nested call passes false, so this branch cannot run again. It also bumps the
                // Disable counter after AutoVerifyFailed.
                setHttpUrlDeepLinkEnabledSetting(context, false);
            }
        }
    }

    /**
     * Returns true when the sample link resolves to BLENDERS_PRIDE_PACKAGE_NAME, or only to
     * allowed packages under the single and multiple rules below.
     */
    private boolean shouldDeepLinkingActivityBeKeptEnabled(final Context context) {


        // Check if sample deeplink can be directly delivered to amazon
        String sampleDealsUrl = "https://www." + mLocalization.getCurrentMarketplace().getDomain() + "/gp/goldbox";
        Uri sampleDealsUri = Uri.parse(sampleDealsUrl);
        Intent sampleDealsIntent = new Intent(Intent.ACTION_VIEW, sampleDealsUri);

        // Use MATCH_DEFAULT_ONLY so only apps which explicitly declare default can handle the deeplink,
        // and user doesn't get an intent chooser when executing this intent.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(sampleDealsIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // Allow installation of other Amazon apps
        List<String> allowedApps = new ArrayList<String>();

        // BLENDERS_PRIDE_PACKAGE_NAME is not in this list. The loop below accepts it first.
        allowedApps.add(PATRON_PACKAGE_NAME);
        allowedApps.add(JOHNNYWALKER_PACKAGE_NAME);
        allowedApps.add(BETA_PROGRAM_PACKAGE_NAME);

        // If this intent can be delivered to in.amazon.mShop.android.shopping directly, keep the activity enabled.
        for (ResolveInfo resolveInfo : resolveInfos) {
            // This check runs before the size rules, so this package keeps the activity enabled
            // even alongside packages that are not allowed.
            if (resolveInfo.activityInfo.packageName.equals(BLENDERS_PRIDE_PACKAGE_NAME)) {
                return true;
            }
        }

        // No app can directly handle the sample deeplink, so disable the DeepLinkingActivity.
        if (resolveInfos.isEmpty()) {
            return false;
        }

        // If only one app can handle it, keep applinks only if it is an allowed app
        if (resolveInfos.size() == 1) {
            String packageName = resolveInfos.get(0).activityInfo.packageName;
            return allowedApps.contains(packageName);
        }

        // More than one app: outside of debug builds, every one of them must be an allowed app
        if (!DebugSettings.isDebugEnabled()) {
            // With debug enabled this check is skipped, and any two or more resolvers keep the
            // activity enabled.
            for (ResolveInfo resolveInfo : resolveInfos) {
                if (!allowedApps.contains(resolveInfo.activityInfo.packageName)) {
                    return false;
                }
            }
        }
        return true;
    }
}
