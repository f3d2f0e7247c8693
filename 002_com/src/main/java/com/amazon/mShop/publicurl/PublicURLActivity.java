/*
 * Takes an incoming deep-link intent, records startup latency, launch type and entry-path traffic
 * metrics, then passes the link URI to store modes or to DEEPLINK routing in the navigation
 * service. Exceptions thrown while the URI is processed become alert dialogs that finish the
 * activity when dismissed, or start a marketplace switch. A switch either opens the target
 * marketplace through the lite switcher, switches at once, or asks the user first. The switch
 * request carries a new intent for this activity with an ERROR_CODE extra, and processURL handles
 * that extra by running SSO init on a background thread, clearing it and processing again.
 * mAppLinksMarketplaceSwitchMetricGroup is shared state: created in onCreate, incremented through
 * the switch steps and dialog callbacks, and logged in onDestroy.
 */
package com.amazon.mShop.publicurl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.associatetag.AssociateTagUtils;
import com.amazon.mShop.business.api.BusinessFeatureService;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.home.web.GatewayFragmentGenerator;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.localization.MarketplaceSwitchUtil;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.modal.api.ModalService;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.startup.AppStartTimeline;
import com.amazon.mShop.startup.latency.StartupLatencyReporter;
import com.amazon.mShop.startup.latency.UserStartupTimeDetector;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.AppUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.LocaleUtils;
import com.amazon.mShop.util.NonDisplayed;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mshop.core.features.applicationinformation.AppStartInformationInstance;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.util.useraction.LaunchTypeProvider;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.marketplace.SwitchMarketplaceRequest;

import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Activity to handle public url with usual user interaction errors handling
 */
public class PublicURLActivity extends AmazonActivity implements LaunchTypeProvider, NonDisplayed {
    private static final String TAG = PublicURLActivity.class.getSimpleName();
    private static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;
    /**
     * Read from the "Launch_From_DeepLinkingActivity" extra in onCreate, with a default of false
     * when the extra is missing. It decides whether the switch metric group exists, and it selects
     * the app-link category in recordDeeplinkTraffic.
     */
    private boolean mIsLaunchedFromDeepLinkingActivity = false;
    // Only created when launched from the deep linking activity.
    private MetricEvent mAppLinksMarketplaceSwitchMetricGroup;

    /**
     * Package-private and created per instance in onCreate, before processURL runs, so
     * switchToMarketplace can always use it.
     */
    MarketplaceSwitchUtil mMarketplaceSwitchUtil;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The latency span s opens before super.onCreate and closes after processURL. It therefore
        // covers the whole create path, including routing and any dialog setup.
        UserStartupTimeDetector.getInstance().processFirstActivityCreated(this, savedInstanceState);
        EventLogger.Event s = ShopKitProvider.getService(StartupLatencyLogger.class).start("PublicURLActivity.onCreate");
        StartupLatencyReporter.setLaunchType("deep-link");
        // The app-start launch type changes only when the weblab treatment is exactly "T1".
        // StartupLatencyReporter gets "deep-link" on every path.
        if (isUpdatingLaunchTypeEnabled()) {
            AppStartInformationInstance.INSTANCE.setLaunchType("deep-link");
        }

        super.onCreate(savedInstanceState);

        mMarketplaceSwitchUtil = new MarketplaceSwitchUtil();

        mIsLaunchedFromDeepLinkingActivity = getIntent().getBooleanExtra("Launch_From_DeepLinkingActivity",
                                                                         false);
        if (mIsLaunchedFromDeepLinkingActivity) {
            mAppLinksMarketplaceSwitchMetricGroup = MetricsDcmWrapper.getInstance().createMetricEvent("AppLinks:MarketplaceSwitch");
        }

        ShopKitProvider.getService(ModalService.class).dismissAll();

        // A null argument is passed to get the gateway URL. The result is stored on the shared
        // GatewayFragmentGenerator singleton, so later gateway pages read these parameters.
        NavigationParameters navParams = NavigationParameters.get(ActivityUtils.getHTMLGatewayUrl(null));
        GatewayFragmentGenerator.getInstance().setNavigationParameters(navParams);

        Log.d(TAG, "Updated gateway url:" + navParams.getTargetUri().toString());

        // Traffic is counted on every creation. A relaunch through the intent built in
        // switchToMarketplace carries only data and ERROR_CODE, so it falls into the "others"
        // category.
        recordDeeplinkTraffic();
        processURL();
        s.end();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Every counter added by switchToMarketplace and the dialog callbacks is logged here in
        // one event. The group is only non-null when onCreate built it.
        if (mAppLinksMarketplaceSwitchMetricGroup != null) {
            MetricsDcmWrapper.getInstance().logMetricEvent(mAppLinksMarketplaceSwitchMetricGroup);
        }
        super.onDestroy();
    }

    /**
     * Launch the mShop.
     *
     * @param activity The activity to execute this.
     */
    private void launchMainActivity(final Activity activity) {
        // The target is named by its class-name string and the application context's package, not
        // by a class reference. The "Launch_From_Public_Url" extra marks where the launch came
        // from.
        Log.i(TAG, "Launching MainActivity");
        final Intent intent = new Intent();
        intent.putExtra("Launch_From_Public_Url", true);
        intent.setClassName(ShopKitProvider.getService(ContextService.class).getAppContext().getApplicationContext(),
                            "com.amazon.mShop.navigation.MainActivity");

        // The navigation start time is attached only while the app is not yet ready for user
        // interaction, for example during a cold start.
        if (!AppStartTimeline.isIsAppReadyForUserInteraction()) {
            ActivityUtils.putNavigationStartTime(intent);
        }
        activity.startActivity(intent);
    }

    boolean isUpdatingLaunchTypeEnabled() {
        // "C" is the default treatment passed to the weblab call. Only "T1" turns the app-start
        // launch-type update on.
        return "T1".equals(ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger(
            "MSHOP_CORE_ANDROID_DEEPLINK_LAUNCH_TYPE_493321", "C"));
    }

    /**
     * Process given URL and move back to previous page if we could not show given URL in the PublicURLActivity
     */
    private void processURL() {
        // This is the re-entry path for an intent built in switchToMarketplace. The extra is
        // compared with the string form of ERROR_CODE_NEED_SWITCH_LOCALE.
        if (PublicURLProcessException.PublicURLErrorCode.ERROR_CODE_NEED_SWITCH_LOCALE.toString().equals(
            getIntent().getStringExtra("ERROR_CODE"))) {
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            // SSO init runs off the main thread. The extra is removed before the recursive
            // processURL call; otherwise that call would take this branch again and queue another
            // task. The recursive call then runs on the executor thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    SSOUtil.getCurrentIdentityType().handleSSOInit(PublicURLActivity.this);
                    Intent intent = getIntent();
                    intent.removeExtra("ERROR_CODE");
                    setIntent(intent);
                    processURL();
                }
            });
            // shutdown lets the task that is already queued run to completion, and the executor
            // accepts no new work. processURL returns at once, so routing waits for the background
            // task.
            executor.shutdown();
            return;
        }

        // A null URI skips both store modes and routing. The main activity may still be launched,
        // and the activity still finishes.
        Uri uri = getIntent().getData();
        try {
            if (uri != null) {
                // The preload associate tag is added before either handler sees the URI. Store
                // modes receives the HTTPS form of the tagged URI, while routing receives the
                // tagged URI unchanged.
                uri = AssociateTagUtils.appendPreloadAssociateTagParameterToUri(uri);
                boolean isHandledByStoreModes =
                    ShopKitProvider.getService(StoreModesService.class).handleURL(WebUtils.convertToHTTPSUri(uri).toString(), this);
                BusinessFeatureService service = ShopKitProvider.getServiceOrNull(BusinessFeatureService.class);
                // This check runs after store modes has already been offered the URL. For a
                // business account, an SSO registration link is handled by another installed app
                // that takes the SSO scheme: the SSO-disable screen opens, the activity finishes,
                // and the main activity is never launched.
                if (null != service && service.isBusiness() && service.isABSSORegistrationLink(uri) &&
                    service.otherInstalledAppHandlingSSOScheme(getApplicationContext()).size() > 0) {
                    service.launchSSODisableActivity(this);
                    finish();
                    return;
                }
                // Routing happens only when store modes did not handle the URL. The referrer
                // becomes the navigation origin, and the origin is null when there is no referrer.
                if (!isHandledByStoreModes) {
                    Uri referrer = getReferrer();
                    NavigationService navigationService = ShopKitProvider.getService(NavigationService.class);
                    final NavigationOrigin navOrigin = referrer != null ? new NavigationOrigin(referrer) : null;
                    navigationService.route(RoutingRequest.builder(this, RoutingRequest.RuleType.DEEPLINK)
                            .withUri(uri)
                            .withNavigationStartTime(System.currentTimeMillis())
                            .withNavigationOrigin(navOrigin)
                            .build());
                }
            }
            // The main activity is launched only when no store modes config is present. This holds
            // both after routing and when the intent had no URI.
            if (!ShopKitProvider.getService(StoreModesService.class).isStoreModesConfigPresent()) {
                launchMainActivity(this);
            }
            finish();
        }
        catch (final PublicURLProcessException e) {
            // In the dialog cases the activity stays open until the user dismisses the alert, and
            // the dismiss listener then finishes it. The locale case does not finish here, because
            // switchToMarketplace decides what happens next.
            switch (e.errorCode()) {
                case ERROR_CODE_ERROR_PATH:
                    UIUtils.alert(this, ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/public_url_host_unavailable",
                                                                     uri.getAuthority() + uri.getPath()), new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(final DialogInterface dialog) {
                            finish();
                        }
                    });
                    break;
                case ERROR_CODE_ERROR_HOSTNAME:
                    // Unlike the path error, this message shows only the host.
                    showErrorDialog(uri);
                    break;
                case ERROR_CODE_FEATURE_NOT_AVAILABLE:
                    UIUtils.alert(this, ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/public_url_feature_not_available"),
                                  new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(final DialogInterface dialog) {
                            finish();
                        }
                    });
                    break;
                case ERROR_CODE_NEED_SWITCH_LOCALE:
                    // The cast expects this error code to be thrown only as a
                    // MarketplaceOrLocaleMismatchException. That exception supplies the
                    // marketplace id, locale and international-shopping flag.
                    MarketplaceOrLocaleMismatchException exception = (MarketplaceOrLocaleMismatchException)e;
                    switchToMarketplace(uri, exception.getMarketplaceId(), exception.getLocale(),
                                        exception.isInternationalShoppingMode());
                    break;
            }
        }
        catch (MarketplaceNotFoundException e) {
            showErrorDialog(uri);
        }
    }

    private boolean shouldSuppressCountrySwitchDialog(final Marketplace targetMarketplace, final boolean isInternationalShoppingMode) {
        return isInternationalShoppingMode ||
                ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getObfuscatedId().equals(targetMarketplace.getObfuscatedId()) ||
                StartupSequenceProvider.getModeManager().isColdBoot();
    }

    /**
     * Get user to the new marketplace.
     */
    private void switchToMarketplace(Uri originalUri, final String marketplaceId, Locale locale, boolean isInternationalShoppingMode) {
        Localization localization = ShopKitProvider.getService(Localization.class);
        // The target marketplace is resolved before any counter is touched, so an unknown id
        // leaves the counters unchanged.
        final Marketplace targetMarketplace = localization.getMarketplaceForObfuscatedId(marketplaceId);
        if (mAppLinksMarketplaceSwitchMetricGroup != null) {
            String currentMarketplaceDesignator = localization.getCurrentMarketplace().getDesignator();
            String targetMarketplaceDesignator = targetMarketplace.getDesignator();
            // Each switch attempt adds four counters. With a current designator X and a target
            // designator Y, they are Count, Count_from_X, Count_to_Y and Count_from_X_to_Y, each
            // raised by 1.
            mAppLinksMarketplaceSwitchMetricGroup.incrementCounter("Count", 1);
            mAppLinksMarketplaceSwitchMetricGroup.incrementCounter(String.format("Count_from_%s", currentMarketplaceDesignator), 1);
            mAppLinksMarketplaceSwitchMetricGroup.incrementCounter(String.format("Count_to_%s", targetMarketplaceDesignator), 1);
            mAppLinksMarketplaceSwitchMetricGroup.incrementCounter(String.format("Count_from_%s_to_%s", currentMarketplaceDesignator, targetMarketplaceDesignator),
                    1);
        }

        // The lite switcher branch sends the user to the target marketplace through LocaleUtils
        // instead of switching in the app. When the exception gave no locale, the current
        // application locale is used.
        if (mMarketplaceSwitchUtil.useLiteCountrySwitcher(targetMarketplace, this)) {
            if (mAppLinksMarketplaceSwitchMetricGroup != null) {
                String currentMarketplaceDesignator = localization.getCurrentMarketplace().getDesignator();
                String targetMarketplaceDesignator = targetMarketplace.getDesignator();
                mAppLinksMarketplaceSwitchMetricGroup.incrementCounter("UseLiteCountrySwitcher", 1);
                mAppLinksMarketplaceSwitchMetricGroup.incrementCounter(String.format("UseLiteCountrySwitcher_from_%s", currentMarketplaceDesignator), 1);
                mAppLinksMarketplaceSwitchMetricGroup.incrementCounter(String.format("UseLiteCountrySwitcher_to_%s", targetMarketplaceDesignator), 1);
                mAppLinksMarketplaceSwitchMetricGroup.incrementCounter(
                        String.format("UseLiteCountrySwitcher_from_%s_to_%s", currentMarketplaceDesignator, targetMarketplaceDesignator), 1);
            }
            Locale currentLocale = localization.getCurrentApplicationLocale();
            LocaleUtils.openMarketplaceInBrowserAndFinishActivity(this, targetMarketplace, locale != null ? locale : currentLocale);
        } else {
            // This intent targets this activity again with the original URI and the
            // NEED_SWITCH_LOCALE code. It reaches the switch request as its start-activity intent,
            // which is how processURL's re-entry branch is reached.
            Intent intent = new Intent(this, PublicURLActivity.class);
            intent.setData(originalUri);
            intent.putExtra("ERROR_CODE",
                    PublicURLProcessException.PublicURLErrorCode.ERROR_CODE_NEED_SWITCH_LOCALE.toString());
            SwitchMarketplaceRequest switchMarketplaceRequest =
                    new SwitchMarketplaceRequest.Builder().marketplace(targetMarketplace).locale(locale).startActivityIntent(intent).build();
            if (shouldSuppressCountrySwitchDialog(targetMarketplace, isInternationalShoppingMode)) {
                if (mAppLinksMarketplaceSwitchMetricGroup != null) {
                    mAppLinksMarketplaceSwitchMetricGroup.incrementCounter("SuppressSwitchDialog", 1);
                }
                // The change listener is registered with the same intent before the switch is
                // requested.
                PublicURLProcessor.registerMarketplaceChangeListener(intent);
                localization.switchMarketplace(switchMarketplaceRequest);
            } else {
                showMarketPlaceSwitchDialog(targetMarketplace, locale, intent);
            }
        }
    }

    public void showMarketPlaceSwitchDialog(final Marketplace targetMarketplace, Locale locale, Intent intent) {
        AppUtils.showSwitchMarketplaceDialog(this,
                                             targetMarketplace.getObfuscatedId(),
                                             locale,
                                             ResourcesUtils.getStringByContext(this, "com.amazon.mShop.android.lib:string/public_url_switch_locale_message",
                                                                ResourcesUtils.getStringByContext(this,
                                                                        ResourcesUtils.getCountryNames(targetMarketplace.getObfuscatedId()))),
                                             intent,
                                             true,
                                             (view) -> {
                                                 if (mAppLinksMarketplaceSwitchMetricGroup != null) {
                                                     String currentMarketplaceDesignator = ShopKitProvider.getService(Localization.class).getCurrentMarketplace()
                                                                                                          .getDesignator();
                                                     String targetMarketplaceDesignator = targetMarketplace.getDesignator();
                                                     mAppLinksMarketplaceSwitchMetricGroup.incrementCounter("ShowSwitchDialog_Confirm", 1);
                                                     mAppLinksMarketplaceSwitchMetricGroup.incrementCounter(
                                                             String.format("ShowSwitchDialog_Confirm_from_%s", currentMarketplaceDesignator), 1);
                                                     mAppLinksMarketplaceSwitchMetricGroup.incrementCounter(
                                                             String.format("ShowSwitchDialog_Confirm_to_%s", targetMarketplaceDesignator), 1);
                                                     mAppLinksMarketplaceSwitchMetricGroup.incrementCounter(String
                                                                                                                    .format("ShowSwitchDialog_Confirm_from_%s_to_%s",
                                                                                                                            currentMarketplaceDesignator,
                                                                                                                            targetMarketplaceDesignator),
                                                                                                            1);
                                                 }
                                             },
                                             (view) -> {
                                                 if (mAppLinksMarketplaceSwitchMetricGroup != null) {
                                                     String currentMarketplaceDesignator = ShopKitProvider.getService(Localization.class).getCurrentMarketplace()
                                                                                                          .getDesignator();
                                                     String targetMarketplaceDesignator = targetMarketplace.getDesignator();
                                                     mAppLinksMarketplaceSwitchMetricGroup.incrementCounter("ShowSwitchDialog_Cancel", 1);
                                                     mAppLinksMarketplaceSwitchMetricGroup.incrementCounter(
                                                             String.format("ShowSwitchDialog_Cancel_from_%s", currentMarketplaceDesignator), 1);
                                                     mAppLinksMarketplaceSwitchMetricGroup.incrementCounter(
                                                             String.format("ShowSwitchDialog_Cancel_to_%s", targetMarketplaceDesignator), 1);
                                                     mAppLinksMarketplaceSwitchMetricGroup.incrementCounter(
                                                             String.format("ShowSwitchDialog_Cancel_from_%s_to_%s", currentMarketplaceDesignator,
                                                                           targetMarketplaceDesignator), 1);

                                                     // On cancel, CancelSwitch_ToMShopLastPage is raised
                                                     // by 1 when another activity shares this task.
                                                     // Otherwise it is incremented by 0, which leaves its
                                                     // count unchanged.
                                                     if (isOtherActivitiesInSameTaskRunning()) {
                                                         mAppLinksMarketplaceSwitchMetricGroup.incrementCounter("CancelSwitch_ToMShopLastPage", 1);
                                                     } else {
                                                         mAppLinksMarketplaceSwitchMetricGroup.incrementCounter("CancelSwitch_ToMShopLastPage", 0);
                                                     }
                                                 }
                                             });
    }

    private void showErrorDialog(Uri originalUri) {
        // Only the URI's host is shown, and the dismiss listener finishes the activity.
        UIUtils.alert(this, ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/public_url_host_unavailable",
                originalUri.getHost()), new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(final DialogInterface dialog) {
                finish();
            }
        });
    }

    /**
     * Returns true when this activity's task has a different base activity, meaning this activity
     * sits above another one in the task. Returns false when no app task matches or the base is
     * this activity.
     */
    public boolean isOtherActivitiesInSameTaskRunning() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        Iterator<ActivityManager.AppTask> it = activityManager.getAppTasks()
                .iterator();
        while (it.hasNext()) {

            ActivityManager.RecentTaskInfo recentTaskInfo = it.next().getTaskInfo();

            // On Android Q and later the task's taskId is compared; on older versions,
            // affiliatedTaskId is compared.
            int assizatedTaskId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? recentTaskInfo.taskId : recentTaskInfo.affiliatedTaskId;

            if (assizatedTaskId == getTaskId()) {
                if (recentTaskInfo.baseActivity.compareTo(getComponentName()) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private void recordDeeplinkTraffic() {
        Uri uri = null ;
        if (getIntent() != null) {
            uri = getIntent().getData();
        }
        if (uri != null) {
            // "unknown" stands in for a URI without a scheme, so the counter or field name below
            // is never null.
            String scheme = "unknown";
            if (uri.getScheme() != null) {
                scheme = uri.getScheme();
            }
            // Categories are checked in order: the startup custom scheme first, then app link,
            // then others. A launch with both flags set counts only as a startup custom scheme.
            boolean isStartUpPublicUrlCustomScheme =
                getIntent().getBooleanExtra("Launch_From_StartupActivity", false);
            boolean isAppLink = mIsLaunchedFromDeepLinkingActivity;

            DebugUtil.Log.d(TAG, "PublicURLActivity url:" + uri.toString());
            DebugUtil.Log.d(TAG, "scheme:" + scheme);

            String triggerResult = ShopKitProvider.getService(WeblabService.class)
                                                  .getTreatmentAndCacheForAppStartWithTrigger("MSHOP_MSHOPANDROIDPHONELIB_MINERVA_MIGRATION_643269", "C");

            // Treatments "C" and "T1" use the MetricsDcmWrapper path. Any other treatment records
            // a Minerva event instead.
            if (!triggerResult.equals("C") && !triggerResult.equals("T1")) {
                MinervaWrapperService minervaService = ShopKitProvider.getService(MinervaWrapperService.class);
                MinervaWrapperMetricEvent event;
                if (isStartUpPublicUrlCustomScheme) {
                    // Each Minerva event carries a category field set to 1, the predefined
                    // app-version key and the scheme string.
                    event = minervaService.createMetricEvent("456h5iac", "tutr/2/02330400");
                    event.addLong("startUpPublicUrlCustomScheme", 1L);
                } else if (isAppLink) {
                    event = minervaService.createMetricEvent("456h5iac", "9vs8/2/03330400");
                    event.addLong("startUpPublicUrlApplink", 1L);
                } else {
                    event = minervaService.createMetricEvent("456h5iac", "1cr7/2/02330400");
                    event.addLong("startUpPublicUrlOthers", 1L);
                }
                event.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
                event.addString("scheme", scheme);
                minervaService.recordMetricEvent(event);
            } else {
                MetricEvent metricEvent = null;
                if (isStartUpPublicUrlCustomScheme) {
                    metricEvent = MetricsDcmWrapper.getInstance().createMetricEvent("StartUpPublicUrl_custom_scheme");
                } else if (isAppLink) {
                    metricEvent = MetricsDcmWrapper.getInstance().createMetricEvent("StartUpPublicUrl_applink");
                } else {
                    metricEvent = MetricsDcmWrapper.getInstance().createMetricEvent("StartUpPublicUrl_others");
                }

                // On this path the counter is named after the scheme. An https app link adds 1 to
                // "https" in StartUpPublicUrl_applink.
                metricEvent.incrementCounter(scheme, 1);
                MetricsDcmWrapper.getInstance().logMetricEvent(metricEvent);
            }
        }
    }

    @Override
    public String getLaunchType() {
        // This matches the launch type set on StartupLatencyReporter in onCreate.
        return "deep-link";
    }
}
