package com.amazon.mShop.httpUrlDeepLink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.amazon.core.services.applicationinformation.AppInfoNotFoundException;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.deeplink.metrics.minervaMetrics.DLCountDownLatchErrorEventMetric;
import com.amazon.mShop.deeplink.metrics.minervaMetrics.DeepLinkAutoVerifyFailureEventMetric;
import com.amazon.mShop.deeplink.metrics.minervaMetrics.DeepLinkEnablePopupMetric;
import com.amazon.mShop.deeplink.metrics.minervaMetrics.DeepLinkSetHttpUrlDeepLinkEnabledMetric;
import com.amazon.mShop.deeplink.metrics.minervaMetrics.DisableHttpUrlDeepLinkingActivityEventMetric;
import com.amazon.mShop.deeplink.metrics.minervaMetrics.EnableHttpUrlDeepLinkingActivityEventMetric;
import com.amazon.mShop.httpUrlDeepLink.api.HttpUrlDeeplinking;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Singleton to implement the HttpUrlDeeplinking service.
 */
public final class DeepLinkingModule implements HttpUrlDeeplinking {
    private static final String TAG = DeepLinkingModule.class.getSimpleName();

    /**
     * The component switched on and off by setHttpUrlDeepLinkEnabledSetting(Context, boolean),
     * identified through a ComponentName built from this class.
     */
    private static final Class<DeepLinkingActivity> HTTP_URL_DEEPLINKING_ACTIVITY = DeepLinkingActivity.class;

    /**
     * Matched by substring in isIntentPopupAllowed, so a current domain that merely contains one
     * of these strings, such as one with an extra host prefix, also allows the popup.
     */
    private static final String[] MARKETPLACE_DOMAINS_WITH_OS_POPUP_ENABLED = {"amazon.co.jp", "amazon.sa", "dratero.cn"};
    private static final String PATRON_PACKAGE_NAME = "com.amazon.mShop.android.shopping";
    private static final String BLENDERS_PRIDE_PACKAGE_NAME = "in.amazon.mShop.android.shopping";
    private static final String JOHNNY_WALKER_PACKAGE_NAME = "cn.dratero.mShop.android";
    private static final String BETA_PROGRAM_PACKAGE_NAME = "com.amazon.mShop.android.beta";
    private static final String BUSINESS_PACKAGE_NAME = "com.amazon.mShop.android.business.shopping";
    private static final String ROYAL_STAG_PACKAGE_NAME = "in.amazon.mShop.android.business.shopping";
    /**
     * appLinksVerificationSucceeded passes only if every resolved handler's package is in this
     * list; any other package, such as a browser, fails the check.
     */
    private static final List<String> WHITELISTED_DEEPLINK_HANDLER_PACKAGES =
            Arrays.asList(
                    PATRON_PACKAGE_NAME,
                    BLENDERS_PRIDE_PACKAGE_NAME,
                    JOHNNY_WALKER_PACKAGE_NAME,
                    BETA_PROGRAM_PACKAGE_NAME,
                    BUSINESS_PACKAGE_NAME,
                    ROYAL_STAG_PACKAGE_NAME);

    /**
     * Each key serves both as a counter name and as the payload of a
     * DLCountDownLatchErrorEventMetric for one kind of latch misuse.
     */
    private static final String COUNTDOWN_LATCH_INVALID_STATE = "DLCountDownLatchInvalidState";
    private static final String COUNTDOWN_LATCH_NULL_COMPLETION = "DLCountDownLatchNullCompletion";
    private static final String COUNTDOWN_LATCH_NULL_AWAIT = "DLCountDownLatchNullAwait";
    private static final String COUNTDOWN_LATCH_TIMED_OUT = "DLCountDownLatchWaitTimedOut";

    private static final String METRIC_SET_HTTP_URL_DEEPLINK_ENABLED = "DeepLinkSetHttpUrlDeepLinkEnabled";
    private static final String METRIC_ENABLED_DEEPLINKING = "EnableHttpUrlDeepLinkingActivity";
    private static final String METRIC_DISABLED_DEEPLINKING = "DisableHttpUrlDeepLinkingActivity";
    private static final String METRIC_DEEPLINK_AUTO_VERIFY_FAILED = "DeepLinkAutoVerifyFailed";
    private static final String METRIC_DEEPLINK_ENABLE_POPUP = "DeepLinkEnablePopup";

    /**
     * The holder class is initialized on the first getInstance() call, so the singleton is created
     * lazily and only once.
     */
    private static class InstanceHolder {
        public static DeepLinkingModule instance = new DeepLinkingModule();

    }

    public static DeepLinkingModule getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Package-private factory that takes its collaborators as arguments and returns a new,
     * non-singleton instance on each call.
     */
    static DeepLinkingModule getInstance(Localization localization, DeepLinkingMetrics metrics, ApplicationInformation appInformation) {
        return new DeepLinkingModule(localization, metrics, appInformation);
    }

    private final Localization localization;
    private final ApplicationInformation appInformation;
    private final DeepLinkingMetrics metrics;
    /**
     * Guarded by this. It is null until the first startDeepLink; a count of 1 means a deep link is
     * pending and 0 means it has completed.
     */
    private CountDownLatch mDeepLinkLatch;

    private DeepLinkingModule() {
        this.localization = ShopKitProvider.getService(Localization.class);
        this.appInformation = ShopKitProvider.getService(ApplicationInformation.class);
        this.metrics = new DeepLinkingMetrics();
    }

    private DeepLinkingModule(Localization localization, DeepLinkingMetrics metrics, ApplicationInformation appInformation) {
        this.localization = localization;
        this.metrics = metrics;
        this.appInformation = appInformation;
    }

    @Override
    public void setHttpUrlDeepLinkEnabledSetting(Context context) {
        DebugUtil.Log.d(TAG, "Entering setHttpUrlDeepLinkEnabledSetting()");

        Preconditions.checkArgument(context != null, "Context cannot be null");
        Preconditions.checkArgument(context.getPackageManager() != null, "PackageManager cannot be null");
        metrics.incrementCounter(METRIC_SET_HTTP_URL_DEEPLINK_ENABLED);
        new DeepLinkSetHttpUrlDeepLinkEnabledMetric().recordCounterMetricAndEmit();

        // Enabled before the query so this app's own activity can appear among the resolved
        // handlers, since a disabled component is not returned by queryIntentActivities.
        setHttpUrlDeepLinkEnabledSetting(context, true);

        if (appLinksVerificationSucceeded(context)) {
            DebugUtil.Log.d(TAG, "AppLinks available and verification completed successfully.");
            // Usually a no-op, because the setter compares against the current state and writes
            // nothing when the state already matches.
            setHttpUrlDeepLinkEnabledSetting(context, true);
        } else {
            String currentDomain = getCurrentDomain();
            String appVersion = getAppVersion();
            DebugUtil.Log.d(TAG, "AppLinks available but verification failed.");
            metrics.incrementCounter(METRIC_DEEPLINK_AUTO_VERIFY_FAILED);
            // Per-domain and per-version counter: for example, domain "example.com" and version
            // "1.2" give "DeepLinkAutoVerifyFailed.example.com.1.2", and the version becomes
            // "UnknownVersion" when it cannot be read.
            metrics.incrementCounter(METRIC_DEEPLINK_AUTO_VERIFY_FAILED + "." + currentDomain + "." + appVersion);

            // CX metrics for deeplink verification
            new DeepLinkAutoVerifyFailureEventMetric().recordAndEmit(currentDomain);

            // When the popup is allowed, the component stays enabled even though verification
            // failed.
            if (isIntentPopupAllowed(context)) {
                DebugUtil.Log.d(TAG, "OS-level intent popup allowed.");
                setHttpUrlDeepLinkEnabledSetting(context, true);
                metrics.incrementCounter(METRIC_DEEPLINK_ENABLE_POPUP);
                new DeepLinkEnablePopupMetric().recordCounterMetricAndEmit();
            } else {
                DebugUtil.Log.d(TAG, "Deactivating deeplinking activity.");
                setHttpUrlDeepLinkEnabledSetting(context, false);
            }
        }
    }

    // Creates a new latch unless one is still pending, in which case the invalid state is recorded.
    synchronized void startDeepLink() {
        // A new latch is made when there is none or the previous one has counted down. While one
        // is still pending it is kept, so waiters on it are not stranded, and the misuse is
        // recorded.
        if (mDeepLinkLatch == null || mDeepLinkLatch.getCount() == 0) {
            mDeepLinkLatch = new CountDownLatch(1);
        } else {
            metrics.incrementCounter(COUNTDOWN_LATCH_INVALID_STATE);
            new DLCountDownLatchErrorEventMetric().recordAndEmit(COUNTDOWN_LATCH_INVALID_STATE);
        }
    }

    // Counts down the current latch; the latch is kept so it is not set to null.
    synchronized void signalDeepLinkCompletion() {
        // countDown on a latch already at zero has no effect, so a repeated completion signal is
        // harmless.
        if (mDeepLinkLatch != null) {
            mDeepLinkLatch.countDown();
        } else {
            metrics.incrementCounter(COUNTDOWN_LATCH_NULL_COMPLETION);
            new DLCountDownLatchErrorEventMetric().recordAndEmit(COUNTDOWN_LATCH_NULL_COMPLETION);
        }
    }

    // Waits for the current latch with a timeout; the latch is not set to null.
    @Override
    public void awaitDeepLinkCompletion() throws InterruptedException {
        final CountDownLatch latch;
        // The field is read under the lock but awaited outside it. Otherwise the synchronized
        // signalDeepLinkCompletion could not run during the wait, and every wait would time out.
        synchronized (this) {
            latch = mDeepLinkLatch;
        }
        if (latch != null) {
            // Returns false if nothing counts the latch down within 5 seconds; the timeout is only
            // recorded, and the caller continues. An interrupt propagates as InterruptedException.
            boolean activateHome = latch.await(5, TimeUnit.SECONDS);
            if (!activateHome){
                metrics.incrementCounter(COUNTDOWN_LATCH_TIMED_OUT);
                new DLCountDownLatchErrorEventMetric().recordAndEmit(COUNTDOWN_LATCH_TIMED_OUT);
            }
        }else{
            metrics.incrementCounter(COUNTDOWN_LATCH_NULL_AWAIT);
            new DLCountDownLatchErrorEventMetric().recordAndEmit(COUNTDOWN_LATCH_NULL_AWAIT);
        }
    }

    private String getAppVersion() {
        try {
            return appInformation.getVersionName();
        } catch (AppInfoNotFoundException e) {
            return "UnknownVersion";
        }
    }

    private String getCurrentDomain() {
        return localization.getCurrentMarketplace().getDomain();
    }

    private boolean appLinksVerificationSucceeded(final Context context) {
        String testUrl = "https://www." + getCurrentDomain(); // mShop should handle this URL
        Uri uri = Uri.parse(testUrl);
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the results to activities that accept CATEGORY_DEFAULT, which
        // are the ones an implicit ACTION_VIEW launch would use.
        List<ResolveInfo> handlerActivities = packageManager.queryIntentActivities(new Intent(Intent.ACTION_VIEW, uri), PackageManager.MATCH_DEFAULT_ONLY);

        // No handler at all also counts as a failed verification.
        if (handlerActivities.isEmpty()) {
            return false;
        } else {
            for (ResolveInfo info : handlerActivities) {
                // A single handler outside the allowlist fails the whole check.
                if (!WHITELISTED_DEEPLINK_HANDLER_PACKAGES.contains(info.activityInfo.packageName)) {
                    return false;
                }
            }
        }

        return true;
    }

    private boolean isIntentPopupAllowed(Context context) {
        // Compares the running app's own package name, so this package allows the popup whatever
        // the marketplace.
        if (BLENDERS_PRIDE_PACKAGE_NAME.equals(context.getPackageName())) {
            return true;
        }

        for (String marketplaceDomain : MARKETPLACE_DOMAINS_WITH_OS_POPUP_ENABLED) {
            if (getCurrentDomain().contains(marketplaceDomain)) {
                return true;
            }
        }

        // Falls back to the debug setting when neither the package nor the domain matched.
        return DebugSettings.isDebugEnabled();
    }

    private void setHttpUrlDeepLinkEnabledSetting(Context context, boolean enable) {
        int setting = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, HTTP_URL_DEEPLINKING_ACTIVITY);
        // The component is written only when its state differs, so the enable and disable metrics
        // count real transitions and repeated calls do nothing.
        if (setting != pm.getComponentEnabledSetting(componentName)) {
            // DONT_KILL_APP asks the system not to stop the app's process while the component
            // state changes.
            context.getPackageManager().setComponentEnabledSetting(componentName,
                    setting, PackageManager.DONT_KILL_APP);
            DebugUtil.Log.d(TAG, "New deeplinking status: " + setting);
            if (enable) {
                metrics.incrementCounter(METRIC_ENABLED_DEEPLINKING);
                new EnableHttpUrlDeepLinkingActivityEventMetric().recordCounterMetricAndEmit();
            } else {
                metrics.incrementCounter(METRIC_DISABLED_DEEPLINKING);
                new DisableHttpUrlDeepLinkingActivityEventMetric().recordCounterMetricAndEmit();
            }
        } else {
            DebugUtil.Log.d(TAG, "Deeplinking status already set correctly");
        }
    }

    // Disables deeplinking after an exception in the start up task.
    @Override
    public void setHttpUrlDeepLinkEnabledSettingToFalse(Context context) {
        // Records the failure under both the generic counter and a ".StartUpTaskException" suffix,
        // then disables the component with no verification or popup check and no event metric.
        metrics.incrementCounter(METRIC_DEEPLINK_AUTO_VERIFY_FAILED);
        metrics.incrementCounter(METRIC_DEEPLINK_AUTO_VERIFY_FAILED + ".StartUpTaskException");
        setHttpUrlDeepLinkEnabledSetting(context, false);
    }
}
