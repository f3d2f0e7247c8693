/*
 * Times how long each web navigation takes to become visible and reports it as metrics. A
 * NavigationEvent is created when the web view is built, reactivated from the memory cache,
 * refreshed, or shown again, and collects timestamps in its metadata. fireNavigationEvent
 * dispatches and logs the event only once mFragmentInteractiveState holds both RESUMED and
 * ENTERING_ANIMATION_END, then clears it so that event is handled once. Services come from
 * dependencies(), which returns the web scope installed by a lifecycle observer when the hosting
 * activity is created, or ShopKit-backed services before then. Weblab treatment strings decide
 * which of the DCM wrapper, the metrics factory and the Minerva wrapper receive each metric.
 */
package com.amazon.mShop.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.languageMenu.lopscreen.menu.LMVFragmentListener;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.assetscache.api.AssetsCacheHolder;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.mash.PageTypeHelper;
import com.amazon.mShop.mash.api.MShopMASHJumpStartService;
import com.amazon.mShop.mash.api.MShopMASHService;
import com.amazon.mShop.mash.api.WebViewData;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.ntl.NativeTransitionLatencyLogger;
import com.amazon.mShop.scope.app.BaseRetailScope;
import com.amazon.mShop.scope.app.RetailScopeHolder;
import com.amazon.mShop.scope.web.MShopWebRouter;
import com.amazon.mShop.scope.web.MShopWebScope;
import com.amazon.mShop.scope.web.fragment.CategoryBrowseFragmentDependencies;
import com.amazon.mShop.scope.web.fragment.GatewayMigrationFragmentDependencies;
import com.amazon.mShop.scope.web.fragment.InteractionWebFragmentDependencies;
import com.amazon.mShop.scope.web.fragment.WebMigrationFragmentDependencies;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.voice.api.VoiceAssistantService;
import com.amazon.mobile.error.view.AppErrorViewHandler;
import com.amazon.mobile.mash.MASHWebFragment;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.metrics.SMASHMetricEnum;
import com.amazon.mobile.mash.metrics.SMASHMetricsUtil;
import com.amazon.mobile.mash.util.MASHNavigationTimeUtil;
import com.amazon.platform.navigation.NavigationDispatcher;
import com.amazon.platform.navigation.NavigationEvent;
import com.amazon.platform.navigation.WebNavigationHost;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.util.useraction.UserActionTimeProvider;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.util.LocaleMismatchHandler;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Subclasses supply getContainer; T is the dependency interface the subclass reads through
 * dependencies(), which may hold either a web scope or the ShopKitDependencies fallback.
 */
public abstract class InteractionWebFragment<T extends InteractionWebFragmentDependencies> extends MASHWebFragment {

    /**
     * Metric source names for the DCM and metrics-factory paths; the Minerva group and schema
     * constants below are passed unchanged to createMetricEvent.
     */
    private static final String HERMES_NTL_METRIC_SOURCE = "TorriFenHermesNTL";
    private static final String JUMP_START_METRIC_SOURCE = "TorriFenJumpStart";
    private static final String SCOPE_MINERVA_GROUP_ID = "o1cjihaf";
    private static final String SCOPE_MINERVA_SCHEMA_ID = "uoaq/2/01330400";
    private static final String MINERVA_GROUP_ID = "5fh385au";
    private static final String MINERVA_SCHEMA_ID = "5c7u/2/02330400";
    private static final String TAG = InteractionWebFragment.class.getSimpleName();
    /**
     * NOT_INTERACTIVE clears every bit, while RESUMED and ENTERING_ANIMATION_END are separate
     * bits, so they can be OR-ed in either order.
     */
    protected static final int NOT_INTERACTIVE = 0;
    protected static final int RESUMED = 0x1;
    protected static final int ENTERING_ANIMATION_END = 0x2;
    private static final String PAGE_VISIBLE_MINERVA_MERTIC_GROUP_ID = "13w40zw4";
    private static final String PAGE_VISIBLE_NAVTYPE_MINERVA_MERTIC_GROUP_ID = "3o34/2/02330400";
    private static final String PAGE_VISIBLE_DNS_PREFETCH_MINERVA_MERTIC_GROUP_ID = "pxcv/2/02330400";
    private static final String NTL_MINERVA_METRIC_GROUP_ID = "1egkjkeh";
    private static final String NTL_MINERVA_SCHEMA_ID = "rdwj/2/02330400";
    private static final String PAGE_VISIBLE_TIME_MINERVA_SCHEME_ID = "gn9y/2/02330400";

    /**
     * Equals 0x3. fireNavigationEvent compares the whole state for equality, so RESUMED alone
     * (0x1) or animation end alone (0x2) is not enough.
     */
    protected static final int INTERACTIVE = RESUMED | ENTERING_ANIMATION_END;

    /**
     * Last navigation event. This event is consumed as soon
     * as its associated page becomes fully visible.
     */
    protected NavigationEvent mNavigationEvent;

    /**
     * Bit flags of RESUMED and ENTERING_ANIMATION_END; the page is INTERACTIVE when both are set.
     */
    protected int mFragmentInteractiveState = NOT_INTERACTIVE;

    /**
     * Set on every createWebView call that builds a new view. It stays non-null when the service
     * returned data whose web view was rejected.
     */
    protected WebViewData mJumpStartedWebViewData;

    /**
     * refresh(boolean) does nothing while this is null.
     */
    protected MShopWebViewClient mWebViewClient;

    /**
     * Written by the activity-created observer, or lazily by dependencies() with a ShopKit
     * fallback.
     */
    private T mDependencies;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Resolves the web scope dependencies once the activity is created; the observer removes itself afterwards.
        requireActivity().getLifecycle().addObserver(new ActivityOnCreateObserverThatRemovesItself(this));
    }

    /**
     * Replaces any ShopKit fallback that dependencies() installed earlier, so calls made before
     * the activity was created use ShopKit services and later calls use the web scope.
     */
    void setDependencies(final T dependencies) {
        mDependencies = dependencies;
    }

    /**
     * Synchronized so that concurrent first calls install a single fallback. The cast to T is
     * unchecked under erasure, so a T that ShopKitDependencies does not implement fails only where
     * the caller uses the result.
     */
    protected synchronized T dependencies() {
        // Falls back to ShopKit-backed dependencies when no web scope has been set.
        if (mDependencies != null) {
            return mDependencies;
        }

        // Logged only when the fallback is installed; after that mDependencies is non-null and
        // later calls return early.
        logScopeMetricUsingShopKit("dependencies_returnShopKitDependencies");

        mDependencies = (T) new ShopKitDependencies();
        return mDependencies;
    }

    @Override
    protected MASHWebView createWebView() {
        // The latency event brackets both the reuse and creation paths and ends before the view is
        // returned.
        EventLogger.Event event = dependencies()
                .startupLatencyLogger()
                .start("createWebView");

        // An existing view is returned as is, with no new jump-start lookup and no new navigation
        // event.
        if (mWebView == null) {
            // Looks up a web view prepared ahead for the current URL and activity.
            mJumpStartedWebViewData = dependencies()
                    .mashJumpStartService()
                    .getAndRemoveJumpStartedWebViewData(getCurrentUrl(), getActivity());
            // A prepared view is used only if it is a MASHWebView that has not received an error.
            // A prepared view whose load failed falls through to a newly built MShopWebView.
            if (mJumpStartedWebViewData != null &&
                    mJumpStartedWebViewData.getWebView() instanceof MASHWebView &&
                    !((MASHWebView) mJumpStartedWebViewData.getWebView()).isReceivedError()) {
                // This DCM counter is logged for every accepted prepared view. The Minerva counter
                // below is logged only when the treatment, defaulting to "C", is "T2".
                logCounterMetricWithPageType(JUMP_START_METRIC_SOURCE, "jumpstarted-webview-used", getPageType());
                String jumpstartTreatment = dependencies()
                        .weblabService()
                        .getTreatmentAndCacheForAppStartWithTrigger("MASH_ANDROID_590495", "C");
                if ("T2".equals(jumpstartTreatment)) {
                    logCounterMetric("jumpstarted_webview_used");
                }
                DebugUtil.Log.d(TAG, "Using jumpstarted webview for " + getCurrentUrl());
                mWebView = (MASHWebView) mJumpStartedWebViewData.getWebView();
            } else {
                mWebView = MShopWebView.newInstance(getActivity(), this, null);
            }
            // Runs only when a view was assigned here, so the first load gets a pending event with
            // firstPaint set.
            createNavigationEvent();
        }

        event.end();

        return mWebView;
    }

    /**
     * Built without the "memory" data source that the cache paths pass. firstPaint is stamped when
     * the event is created.
     */
    protected void createNavigationEvent() {
        mNavigationEvent = new NavigationEvent(new WebNavigationHost(mWebView));
        mNavigationEvent.addToMetadata("firstPaint", System.currentTimeMillis());
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any Throwable from metric recording is logged and swallowed, so a metrics failure cannot
        // stop fragment creation.
        try {
            String pageType = getPageType();
            // Record page latency metrics:
            // - Fragment creation
            SMASHMetricsUtil.recordPageLatencyMetrics(pageType, SMASHMetricEnum.PageViewContainerInit);
        } catch (Throwable e) {
            DebugUtil.Log.e(TAG, "Failed to record Fragment creation metrics", e);
        }
    }

    // Reset the interactive state so that fireNavigationEvent waits until the fragment is resumed again.
    @Override
    public void onPause() {
        super.onPause();
        mFragmentInteractiveState = NOT_INTERACTIVE;
    }

    @Override
    public void onResume() {
        // A back-press extra on the activity intent tags the pending event as "back". Otherwise
        // the type stays as it was, and fireNavigationEvent reports an unset type as forward.
        if (consumeBackPressedTime()) {
            createOrUpdateNavigationEvent("back");
        }
        super.onResume();
    }

    /**
     * TextUtils.isEmpty covers both null and "", so PageTypeHelper is never handed an empty URL.
     */
    String getPageType() {
        String url = getCurrentUrl();
        String pageType = "EmptyUrl";
        if (!TextUtils.isEmpty(url)) {
            pageType = PageTypeHelper.getPageType(url);
        }
        return pageType;
    }

    /**
     * Picks a flavor-aggregated or a plain DCM event and records one timer plus a PageType
     * dimension. The page-visible path always passes false.
     */
    public void logTimerMetricWithPageType(String metricSourceName, String counterName, String pageType, long time, boolean shouldAggregatedOnFlavor) {
        MetricsDcmWrapper metricsDcmWrapper = MetricsDcmWrapper.getInstance();
        MetricEvent metricEvent =
                shouldAggregatedOnFlavor ? metricsDcmWrapper.createFlavorAggregatedMetricEvent(metricSourceName)
                        : metricsDcmWrapper.createMetricEvent(metricSourceName);
        metricEvent.addTimer(counterName, time);
        metricEvent.addString("PageType", pageType);
        metricsDcmWrapper.logMetricEvent(metricEvent);
    }

    /**
     * Like the two methods below, this looks up the Minerva wrapper through ShopKitProvider
     * directly, not through dependencies(), and adds the app version predefined key.
     */
    public void logTimerMetricWithPageTypeMinerva(String pageType, long time, String minervaGroupId, String minervaSchemeId) {

        final MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
        MinervaWrapperMetricEvent event = minervaWrapperService.createMetricEvent(minervaGroupId, minervaSchemeId);

        event.addString("pageType", pageType);
        event.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        event.addLong("pageVisibleTime", time);
        minervaWrapperService.recordMetricEvent(event);
    }

    /**
     * dnsPrefetchTreatment is written verbatim into the "treatment" field. The time goes under its
     * own key so it stays separate from the plain page-visible time.
     */
    public void logTimerMetricWithPageTypeDNSPrefetchMinerva(String pageType,
                                                             long time,
                                                             String dnsPrefetchTreatment,
                                                             String minervaGroupId,
                                                             String minervaSchemeId) {

        final MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
        MinervaWrapperMetricEvent event = minervaWrapperService.createMetricEvent(minervaGroupId, minervaSchemeId);

        event.addString("pageType", pageType);
        event.addString("treatment", dnsPrefetchTreatment);
        event.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        event.addLong("pageVisibleTimeDNSPrefetch", time);
        minervaWrapperService.recordMetricEvent(event);
    }

    /**
     * Adds navigation type and data source dimensions so the same duration can be split by
     * back/forward and memory/origin.
     */
    public void logTimerMetricWithPageTypeNavTypeMinerva(String pageType,
                                                         long time,
                                                         String navType,
                                                         String dataSourceType,
                                                         String minervaGroupId,
                                                         String minervaSchemeId) {

        final MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
        MinervaWrapperMetricEvent event = minervaWrapperService.createMetricEvent(minervaGroupId, minervaSchemeId);

        event.addString("pageType", pageType);
        event.addString("navType", navType);
        event.addString("dataSourceType", dataSourceType);
        event.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        event.addLong("pageVisibleTimeNavType", time);
        minervaWrapperService.recordMetricEvent(event);
    }

    /**
     * Always flavor-aggregated, with a fixed count of 1.0 per call.
     */
    void logCounterMetricWithPageType(String metricSourceName, String counterName, String pageType) {
        MetricsDcmWrapper metricsDcmWrapper = MetricsDcmWrapper.getInstance();
        MetricEvent metricEvent = metricsDcmWrapper.createFlavorAggregatedMetricEvent(metricSourceName);
        metricEvent.addCounter(counterName, 1.0);
        metricEvent.addString("PageType", pageType);
        metricsDcmWrapper.logMetricEvent(metricEvent);
    }

    /**
     * Uses the Minerva service from dependencies(), unlike the Minerva timer loggers. counterName
     * becomes the field key, with a value of 1.0 under a fixed group and schema.
     */
    void logCounterMetric(String counterName) {
        final MinervaWrapperService minervaWrapperService = dependencies().minervaWrapperService();
        MinervaWrapperMetricEvent event = minervaWrapperService
                .createMetricEvent(MINERVA_GROUP_ID, MINERVA_SCHEMA_ID);

        event.addString("Platform", "Android");

        event.addDouble(counterName, 1.0);
        minervaWrapperService.recordMetricEvent(event);
    }

    /**
     * Does nothing without a web view. A new event with the "memory" data source is created only
     * when none is pending. Otherwise the existing event keeps its firstPaint and data source, and
     * only navigationType is overwritten. For example, an event from createWebView still pending
     * when the fragment is shown keeps its data source but becomes "forward".
     */
    private void createOrUpdateNavigationEvent(String type) {
        if (mWebView == null) {
            return;
        }

        if (mNavigationEvent == null) {
            mNavigationEvent = new NavigationEvent(new WebNavigationHost(mWebView), "memory");
            // Stamped only for a newly created event, so a pending event's web view keeps the user
            // action time it already had.
            mWebView.setUserActionTime(UserActionTimeProvider.getUserActionTime());
            mNavigationEvent.addToMetadata("firstPaint", System.currentTimeMillis());
        }

        mNavigationEvent.addToMetadata("navigationType", type);
    }

    @Override
    protected void onFragmentPostResume() {
        super.onFragmentPostResume();

        // Fires only if ENTERING_ANIMATION_END was already set. Otherwise the animation-end
        // callback fires the event later.
        mFragmentInteractiveState |= RESUMED;

        fireNavigationEvent();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // shows or is hidden

        if (hidden) {
            // Reset the state so that #fireNavigationEvent waits until this fragment is shown again.
            mFragmentInteractiveState = NOT_INTERACTIVE;
        } else {
            // consumeBackPressedTime removes the extra, so only the first show after a back press
            // is tagged "back".
            if (consumeBackPressedTime()) {
                createOrUpdateNavigationEvent("back");
            } else {
                createOrUpdateNavigationEvent("forward");
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void onFragmentPostHiddenChanged(boolean hidden) {
        super.onFragmentPostHiddenChanged(hidden);
        if (!hidden) {
            // Only RESUMED is restored here. ENTERING_ANIMATION_END, cleared when the fragment was
            // hidden, must be set again by onFragmentAnimationEnd before the event can fire.
            mFragmentInteractiveState |= RESUMED;
            fireNavigationEvent();
        }
    }

    @Override
    public void onFragmentAnimationEnd(final boolean entering, final Animation animation) {
        // Exit animations change no state. The entering bit is set even for a null animation, so
        // the fragment can still become interactive.
        if (entering) {
            mFragmentInteractiveState |= ENTERING_ANIMATION_END;
            // A null animation records no animationEnd time.
            if (mNavigationEvent != null && animation != null) {
                mNavigationEvent.addToMetadata("animationEnd", System.currentTimeMillis());
            }
            fireNavigationEvent();
        }
    }

    protected void fireNavigationEvent() {
        // For example, post-resume sets 0x1 and the event waits. The entering animation end then
        // sets 0x2, and the state 0x3 passes this check. A missing event or a partial state
        // returns without clearing anything.
        if (mNavigationEvent == null || mFragmentInteractiveState != INTERACTIVE) {
            return;
        }

        // One timestamp feeds the metadata and every duration below, so all metrics for this event
        // agree.
        final long pageVisibleTime = System.currentTimeMillis();
        mNavigationEvent.addToMetadata("pageVisible", pageVisibleTime);

        // Navigation events are not dispatched while an error view is shown.
        if (!hasErrorView()) {
            DebugUtil.Log.d(TAG, "fireNavigationEvent()");

            // Only an explicit "back" takes the first branch. A null or any other type is reported
            // as "forward". On back, the latency logger is marked and ended after dispatch; on
            // forward, it is marked before dispatch and not ended.
            String navType = (String) mNavigationEvent.getMetadata("navigationType");
            if ("back".equals(navType)) {
                new NavigationDispatcher().fireOnBack(mNavigationEvent);

                NativeTransitionLatencyLogger.getInstance().markWithStartTime("pageVisible_backward", pageVisibleTime, true);
                NativeTransitionLatencyLogger.getInstance().endLogging();
            } else {
                navType = "forward";

                NativeTransitionLatencyLogger.getInstance().markWithStartTime("pageVisible_forward", pageVisibleTime, false);
                new NavigationDispatcher().fireOnForward(mNavigationEvent);
            }

            // Collapses the data source to two values, "memory" or "origin", which keeps the
            // metric names below to a fixed set.
            String dataSource = mNavigationEvent.getDataSource();
            if (!"memory".equals(dataSource)) {
                dataSource = "origin";
            }

            logPageVisibleMetrics(pageVisibleTime, navType, dataSource);

            // With the default "C" applied, "T3" logs only the ...ToCloudWatch Minerva path, "T2"
            // logs both paths, and any other value logs only the metrics-factory path.
            final String minervaErlMigrationExperiment = dependencies()
                    .weblabService()
                    .getTreatmentAndCacheForAppStartWithTrigger("MSHOP_ANDROID_NTL_MINERVA_MIGRATION_627618", "C");
            if ("T3".equals(minervaErlMigrationExperiment)) {
                logNativeExperienceVisibleMetricsToCloudWatch(pageVisibleTime, navType, dataSource);
            } else if ("T2".equals(minervaErlMigrationExperiment)) {
                logNativeExperienceVisibleMetricsToCloudWatch(pageVisibleTime, navType, dataSource);
                logNativeExperienceVisibleMetrics(pageVisibleTime, navType, dataSource);
            } else {
                logNativeExperienceVisibleMetrics(pageVisibleTime, navType, dataSource);
            }
        }
        // Cleared whether or not anything was dispatched, including when an error view is shown,
        // so later state changes cannot refire it. Another event needs one of the creation paths.
        mNavigationEvent = null;
    }

    /**
     * The duration is pageVisible minus the user action time. For example, 10,500 ms minus 10,000
     * ms records 500 ms twice: once under the page type alone and once under
     * "pageType/navType/dataSource", such as "<page>/back/memory".
     */
    void logNativeExperienceVisibleMetrics(Long pageVisibleTime, String navType, String dataSource) {

        final MetricsFactory metricsFactory = AndroidMetricsFactoryImpl.getInstance(dependencies()
                .contextService()
                .getAppContext());

        final long nativeExperienceTime = pageVisibleTime - UserActionTimeProvider.getUserActionTime();

        final String appVersion = dependencies().applicationInformation().getVersionName();
        MetricEvent metricEvent = metricsFactory.createMetricEvent(HERMES_NTL_METRIC_SOURCE,
                "native.transitionStart_to_native.experienceVisible");

        String pageType = getPageType();
        String navTypeDataSrcCounterName = pageType + "/" + navType + "/" + dataSource;

        metricEvent.addTimer(pageType, nativeExperienceTime);
        metricEvent.addTimer(navTypeDataSrcCounterName, nativeExperienceTime);
        metricEvent.addString("AppVersion", appVersion);

        metricsFactory.record(metricEvent);
    }

    void logNativeExperienceVisibleMetricsToCloudWatch(Long pageVisibleTime, String navType, String dataSource) {

        // Uses the same subtraction as the metrics-factory path, so both paths report the same
        // value for one event.
        final long nativeExperienceTime = pageVisibleTime - UserActionTimeProvider.getUserActionTime();

        String version = dependencies().applicationInformation().getVersionName();
        // Drops the last four characters of the version name, so a version name of n characters is
        // reported as its first n − 4 characters.
        String appVersion = version.substring(0, version.length() - 4);
        String pageType = getPageType();

        final MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
        MinervaWrapperMetricEvent event = minervaWrapperService.createMetricEvent(NTL_MINERVA_METRIC_GROUP_ID, NTL_MINERVA_SCHEMA_ID);

        event.addString("appVersion", appVersion);
        event.addString("pageType", pageType);
        event.addString("navType", navType);
        event.addString("dataSourceType", dataSource);

        event.addPredefined(MinervaWrapperPredefinedKeys.APP_NAME);
        event.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE_ID);

        event.addLong("native.transitionStart_to_native.experienceVisible", nativeExperienceTime);
        minervaWrapperService.recordMetricEvent(event);
    }

    /**
     * For treatment "C" or "T1", three DCM timers are logged, such as
     * "pageVisible-time-forward-origin". Any other treatment instead records three Minerva events
     * that share one group constant, each with its own schema constant.
     */
    void logPageVisibleMetrics(Long pageVisibleTime, String navType, String dataSource) {

        String pageType = getPageType();
        long pageVisibleTimeMillis = pageVisibleTime - UserActionTimeProvider.getUserActionTime();

        final WeblabService service = ShopKitProvider.getService(WeblabService.class);
        final String treatment = service.getTreatmentAndCacheForAppStartWithTrigger("MSHOP_MSHOPANDROIDPHONELIB_MINERVA_MIGRATION_643269", "C");

        if (treatment.equals("C") || treatment.equals("T1")) {
            logTimerMetricWithPageType(HERMES_NTL_METRIC_SOURCE, "pageVisible-time", pageType, pageVisibleTimeMillis, false);
            logTimerMetricWithPageType(HERMES_NTL_METRIC_SOURCE, "pageVisible-time-" + navType + "-" + dataSource, pageType, pageVisibleTimeMillis, false);
            logTimerMetricWithPageType(HERMES_NTL_METRIC_SOURCE, getDNSPrefetchExperimentMetricName(), pageType, pageVisibleTimeMillis, false);
        } else {
            logTimerMetricWithPageTypeMinerva(pageType, pageVisibleTimeMillis, PAGE_VISIBLE_MINERVA_MERTIC_GROUP_ID, PAGE_VISIBLE_TIME_MINERVA_SCHEME_ID);
            logTimerMetricWithPageTypeNavTypeMinerva(pageType, pageVisibleTimeMillis, navType, dataSource, PAGE_VISIBLE_MINERVA_MERTIC_GROUP_ID, PAGE_VISIBLE_NAVTYPE_MINERVA_MERTIC_GROUP_ID);
            // The full DNS-prefetch metric name, such as "pageVisible-time-DNSPrefetch-C", is what
            // lands in the Minerva "treatment" field.
            logTimerMetricWithPageTypeDNSPrefetchMinerva(pageType, pageVisibleTimeMillis, this.getDNSPrefetchExperimentMetricName(), PAGE_VISIBLE_MINERVA_MERTIC_GROUP_ID, PAGE_VISIBLE_DNS_PREFETCH_MINERVA_MERTIC_GROUP_ID);
        }
    }

    /**
     * Uses the without-trigger lookup, unlike the other weblab reads here, and appends the
     * treatment, "C" by default, to a fixed prefix.
     */
    private String getDNSPrefetchExperimentMetricName() {
        String dnsPrefetchTreatment =  dependencies()
                .weblabService()
                .getTreatmentAndCacheForAppStartWithoutTrigger("MSHOP_DNS_PREFETCH_509557", "C");
        return "pageVisible-time-DNSPrefetch-" + dnsPrefetchTreatment;
    }

    /**
     * A null container gives false. Otherwise the result is true when the activity's error handler
     * contains the container or the container shows its own error box; hosts that are not
     * AmazonActivity are checked only for the box.
     */
    protected boolean hasErrorView() {
        final AppErrorViewHandler errorViewHandler;
        if (getActivity() instanceof AmazonActivity) {
            errorViewHandler = ((AmazonActivity) getActivity()).getAppErrorViewHandler();
        } else {
            errorViewHandler = null;
        }

        final MShopWebViewContainer container = getContainer();
        return container != null && ((errorViewHandler != null && errorViewHandler.containErrorView(container)) || container.isShowingErrorBox());
    }

    /**
     * Reads the back-press extra once and removes it, so a later resume or show is not mistaken
     * for a back navigation. It returns false without touching the intent when the web view or
     * activity is missing.
     */
    protected boolean consumeBackPressedTime() {
        if (mWebView == null) {
            return false;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        Intent intent = activity.getIntent();
        if (intent != null && intent.hasExtra("BACK_PRESSED_TIME")) {
            // The click time comes from the intent, and the user action time from the shared
            // provider, so both durations measured later start from the back press.
            mWebView.setRealClickTime(intent.getLongExtra("BACK_PRESSED_TIME", -1));
            mWebView.setUserActionTime(UserActionTimeProvider.getUserActionTime());
            intent.removeExtra("BACK_PRESSED_TIME");
            return true;
        }

        return false;
    }

    /**
     * May return null, which hasErrorView treats as no error view.
     */
    public abstract MShopWebViewContainer getContainer();

    /**
     * Replaces any pending event with a new "memory" event. The navigation start time is read from
     * the activity intent, which this method expects to be non-null. The event fires once the
     * interactive state is reached.
     */
    @Override
    public void reactivateFromMemoryCache(final String url) {
        super.reactivateFromMemoryCache(url);
        mWebView.setRealClickTime(MASHNavigationTimeUtil.getAndRemoveNavigationStartTime(getActivity().getIntent()));
        mWebView.setUserActionTime(UserActionTimeProvider.getUserActionTime());
        // Brand new event for memory cache
        mNavigationEvent = new NavigationEvent(new WebNavigationHost(mWebView), "memory");
        mNavigationEvent.addToMetadata("firstPaint", System.currentTimeMillis());
    }

    @Deprecated
    public final void refresh() {
        // Delegates with clearHistory false.
        refresh(false);
    }

    /**
     * Builds a fresh event and fires it right away, before the web view client reloads. It is
     * dispatched only if the fragment is already INTERACTIVE; otherwise it stays pending for the
     * next state change.
     */
    public void refresh(final boolean clearHistory) {
        // refresh an already loaded web page
        if (mWebViewClient != null) {
            mNavigationEvent = new NavigationEvent(new WebNavigationHost(mWebView));
            mNavigationEvent.addToMetadata("firstPaint", System.currentTimeMillis());
            fireNavigationEvent();

            mWebViewClient.refresh(clearHistory);
        }
    }

    NavigationEvent getNavigationEvent() {
        return mNavigationEvent;
    }

    void setWebView(MShopWebView webView) {
        mWebView = webView;
    }

    int getFragmentInteractiveState() {
        return mFragmentInteractiveState;
    }

    /**
     * Overwrites the whole bit set and fires nothing, so an event waits until the next call to
     * fireNavigationEvent.
     */
    void setFragmentInteractiveState(final int mFragmentInteractiveState) {
        this.mFragmentInteractiveState = mFragmentInteractiveState;
    }

    /**
     * The treatment decides where the count goes: "C" goes to DCM only, "T1" to DCM and Minerva,
     * "T2" to Minerva only, and any other value is dropped. The DCM event is closed at the end of
     * the try block.
     */
    void logScopeMetricUsingShopKit(final String metricName) {
        final WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        String treatment = weblabService.getTreatmentWithoutTrigger("MOBILE_RESILIENCY_FRAGMENT_MINERVA_615745", "C");

        if (treatment.equals("C") || treatment.equals("T1")) {
            try (DcmEvent dcmEvent = ShopKitProvider.getService(DcmMetricsProvider.class).createEvent("InteractionWebFragment")) {
                dcmEvent.addCount(metricName);
            }
        }

        if (treatment.equals("T1") || treatment.equals("T2")) {
            final MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
            MinervaWrapperMetricEvent event = minervaWrapperService.createMetricEvent(SCOPE_MINERVA_GROUP_ID, SCOPE_MINERVA_SCHEMA_ID);

            event.addString("caseEntered", metricName);
            event.addLong("caseCounter", 1);
            minervaWrapperService.recordMetricEvent(event);
        }
    }

    /**
     * Each accessor looks the service up through ShopKitProvider on every call and keeps no state,
     * so one instance serves all four dependency interfaces.
     */
    static class ShopKitDependencies implements CategoryBrowseFragmentDependencies,
            GatewayMigrationFragmentDependencies,
            InteractionWebFragmentDependencies,
            WebMigrationFragmentDependencies {

        @Override
        public ApplicationInformation applicationInformation() {
            return ShopKitProvider.getService(ApplicationInformation.class);
        }

        @Override
        public WeblabService weblabService() {
            return ShopKitProvider.getService(WeblabService.class);
        }

        @Override
        public NavigationService navigationService() {
            return ShopKitProvider.getService(NavigationService.class);
        }

        @Override
        public Locale currentLocale() {
            return ShopKitProvider.getService(Localization.class).getCurrentApplicationLocale();
        }

        @Override
        public MShopMASHJumpStartService mashJumpStartService() {
            return ShopKitProvider.getService(MShopMASHJumpStartService.class);
        }

        @Override
        public MShopMASHService mashService() {
            return ShopKitProvider.getService(MShopMASHService.class);
        }

        @Override
        public MinervaWrapperService minervaWrapperService() {
            return ShopKitProvider.getService(MinervaWrapperService.class);
        }

        @Override
        public ChromeExtensionService chromeExtensionService() {
            return ShopKitProvider.getService(ChromeExtensionService.class);
        }

        /**
         * Builds a new router on each call that forwards routing requests to NavigationService,
         * with an empty list as its second argument.
         */
        @Override
        public MShopWebRouter router() {
            return new MShopWebRouter(routingRequest ->
                    ShopKitProvider.getService(NavigationService.class).route(routingRequest), new ArrayList<>());
        }

        @Override
        public ContextService contextService() {
            return ShopKitProvider.getService(ContextService.class);
        }

        @Override
        public LocaleMismatchHandler localeMismatchHandler() {
            return ShopKitProvider.getService(LocaleMismatchHandler.class);
        }

        @Override
        public VoiceAssistantService voiceAssistantService() {
            return ShopKitProvider.getService(VoiceAssistantService.class);
        }

        @Override
        public AssetsCacheHolder assetsCacheHolder() {
            return ShopKitProvider.getService(AssetsCacheHolder.class);
        }

        @Override
        public StartupLatencyLogger startupLatencyLogger() {
            return ShopKitProvider.getService(StartupLatencyLogger.class);
        }

        @Override
        public LMVFragmentListener lmvFragmentListener() {
            return ShopKitProvider.getService(LMVFragmentListener.class);
        }
    }

    /**
     * Holds the fragment it configures. It is added in onAttach and runs once per registration.
     */
    class ActivityOnCreateObserverThatRemovesItself implements DefaultLifecycleObserver {
        private InteractionWebFragment mFragment;

        public ActivityOnCreateObserverThatRemovesItself(final InteractionWebFragment fragment) {
            mFragment = fragment;
        }

        /**
         * Prefers the retail scope exposed by the activity when it is a BaseRetailScope.Fetcher
         * with a non-null scope, and otherwise uses RetailScopeHolder. Each path logs which source
         * was used before the web scope is built around it.
         */
        @Override
        public void onCreate(LifecycleOwner owner) {
            DefaultLifecycleObserver.super.onCreate(owner);
            final MShopWebScope mShopWebScope;
            if (owner instanceof BaseRetailScope.Fetcher && ((BaseRetailScope.Fetcher) owner).getBaseRetailScope() != null) {
                mFragment.logScopeMetricUsingShopKit("webScopeInit_usingActivity");

                final BaseRetailScope retailScope = ((BaseRetailScope.Fetcher) owner).getBaseRetailScope();
                mShopWebScope = new MShopWebScope(retailScope);
            } else {
                mFragment.logScopeMetricUsingShopKit("webScopeInit_usingRetailScopeHolder");

                final BaseRetailScope retailScope = RetailScopeHolder.getRetailScope();
                mShopWebScope = new MShopWebScope(retailScope);
            }

            // Overwrites any ShopKit fallback installed by calls made before the activity was
            // created.
            mFragment.setDependencies(mShopWebScope);

            // Removing the observer means a later lifecycle state cannot rebuild the scope.
            // Because a newly added Lifecycle observer is brought up to the current state, this
            // also runs when the fragment attaches after the activity was already created.
            owner.getLifecycle().removeObserver(ActivityOnCreateObserverThatRemovesItself.this);
        }
    }
}
