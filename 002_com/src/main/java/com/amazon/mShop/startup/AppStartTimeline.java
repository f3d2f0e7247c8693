package com.amazon.mShop.startup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.appStart.readyForUserInteraction.OnReadyForUserInteractionStageOrchestrator;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.startup.latency.StartupLatencyLoggerExtend;
import com.amazon.mShop.startup.latency.UserStartupTimeDetector;
import com.amazon.mShop.startup.latency.WeblabCacheForAppStart;
import com.amazon.mShop.util.NonDisplayed;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.amazon.mobile.kam.api.EventType;
import com.amazon.mobile.kam.api.KnowAppMetricsHandler;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ExtensionException;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.core.AppStartListener;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;
import com.amazon.platform.navigation.util.useraction.UserActionTimeProvider;
import com.amazon.platform.service.ShopKitProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppStartTimeline {
    private static final String TAG = AppStartTimeline.class.getSimpleName();

    /* Handler on the main looper used to detect whether the app was created in background.
     * It is cleared once the detection has run.
     */
    private static InnerHandler sHandler = new InnerHandler(Looper.getMainLooper());

    /* Indicate if app is created in background
     * True only when neither activity nor broadcast receiver is created in the first event loop starting the application.
     * This is only updated during startup
     */
    private static boolean sIsAppCreatedInBackground = true;

    /* Use returned value with caution : the activity name could be outdated,
     * no thread safety considered
     */
    private static String sDisplayedActivity = "Unknown";

    /* New entry point for instantiating execution of AppStartupListener(s). */
    private static Collection<AppStartupListener> appStartupListeners;

    /* Map of AppStartupListeners: canonical name to lister object */
    private static Map<String, AppStartupListener> appStartupListenersMap;

    /* Indicate if the app has been marked ready for user interaction */
    static boolean sIsAppReadyForUserInteraction;

    /* Indicate if app startup has been completed
     * It is set once ready for user interaction has been fired.
     */
    private static boolean sIsAppStartupComplete = false;

    /* Indicates the name of the first activity about to be created */
    private static String sFirstActivityBeforeCreated;

    public static String getDisplayedActivity() {
        return sDisplayedActivity;
    }

    public static boolean isAppCreatedInBackground() {
        return sIsAppCreatedInBackground;
    }

    /**
     * @return Whether the app has marked itself as ready for user interaction. This is expected to
     * be tracked by {@link AppStartTimeline#fireReadyForUserInteraction()}.
     */
    public static boolean isIsAppReadyForUserInteraction() {
        return sIsAppReadyForUserInteraction;
    }

    public static boolean isAppStartupComplete() {
        return sIsAppStartupComplete;
    }

    /**
     * If sFirstActivityBeforeCreated is null then set it with the activity that is passed to this method.
     *
     * Access synchronized because multiple threads could attempt to set this.
     *
     * @param activity the activity that is a potential first activity.
     */
    public synchronized static void setFirstActivityBeforeCreated(final Activity activity) {
        // The first caller wins; later activities never replace the recorded name.
        if (sFirstActivityBeforeCreated == null) {
           sFirstActivityBeforeCreated = activity.getClass().getCanonicalName();
        }
    }

    /**
     * Check if this is from the app starting from the StartupActivity.
     * @return true if activity is startup activity.
     */
    public static boolean isAppStartingFromStartupActivity() {
        // These start-source checks return false once ready for user interaction has fired,
        // whatever the first activity was.
        return !sIsAppReadyForUserInteraction && "com.amazon.mShop.splashscreen.StartupActivity".equals(sFirstActivityBeforeCreated);
    }

    /**
     * Check if this is from the app starting from the DeepLinkingActivity.
     * @return true if activity is deep linking activity.
     */
    public static boolean isAppStartingFromDeepLinkingActivity() {
        return !sIsAppReadyForUserInteraction && "com.amazon.mShop.httpUrlDeepLink.DeepLinkingActivity".equals(sFirstActivityBeforeCreated);
    }

    /**
     * Check if this is from the app starting from the PushNotificationContentActivity.
     * @return true if activity is push notification content activity.
     */
    public static boolean isAppStartingFromPushNotificationContentActivity() {
        return !sIsAppReadyForUserInteraction && "com.amazon.traffic.automation.notification.util.PushNotificationContentActivity".equals(sFirstActivityBeforeCreated);
    }

    static void fireAppStartedInBackground() {
        for (final AppStartupListener listener : AppStartupListenerFactory.getAppStartupListeners()) {
            try {
                listener.onAppStartedInBackground();
            } catch (final Exception e) {
                // A failing listener is reported and skipped, so the remaining listeners still
                // run.
                handleAppStartupListenerException(e, "onAppStartedInBackground");
            }
        }
    }

    /**
     * Fires the first activity created event with the activity and its saved state to the
     * AppStartupListeners initialized through the runtime hook.
     */
    public static void fireFirstActivityCreated(@NonNull final Activity activity, @Nullable final Bundle savedInstanceState) {
        final EventLogger.Event fireFirstActivityCreatedEvent = ShopKitProvider.getService(StartupLatencyLogger.class).start("fireFirstActivityCreatedEvent.with.parameters");
        // Only listeners from the runtime hook initializer receive this event, not the
        // registry-configured ones.
        for (final AppStartupListener listener : AppStartupListenerFactory.getAppStartupListenersFromRuntimeHookInitializer()) {
            try {
                listener.onFirstActivityCreated(activity, savedInstanceState);
            } catch (final Exception e) {
                handleAppStartupListenerException(e, "onFirstActivityCreatedWithArgs");
            }
        }

        fireFirstActivityCreatedEvent.end();
    }

    public static void fireFirstActivityCreated() {
        final EventLogger.Event fireFirstActivityCreatedEvent = ShopKitProvider.getService(StartupLatencyLogger.class).start("fireFirstActivityCreatedEvent");
        for (final AppStartupListener listener : AppStartupListenerFactory.getAppStartupListenersFromRuntimeHookInitializer()) {
            try {
                // Skip the navigation group creator when starting from the startup activity
                if (WeblabCacheForAppStart.INSTANCE.isFromStartupActivity() && isInstanceOfNavigationGroupCreator(listener)) {
                    continue;
                }
                final EventLogger.Event firstActivityCreatedEvent = ShopKitProvider.getService(StartupLatencyLogger.class)
                        .start("fireFirstActivityCreatedEvent." + listener.getClass().getCanonicalName());
                listener.onFirstActivityCreated();
                firstActivityCreatedEvent.end();
            } catch (final Exception e) {
                handleAppStartupListenerException(e, "onFirstActivityCreated");
            }
        }
        fireFirstActivityCreatedEvent.end();
        // The 30 s fallback starts only after the no-argument first-activity event. The overload
        // with arguments does not schedule it.
        setupTimeoutLogging();
    }

    @VisibleForTesting
    static boolean isInstanceOfNavigationGroupCreator(final AppStartupListener listener) {
        return "com.amazon.mShop.bottomTabs.NavigationGroupCreator".equals(listener.getClass().getCanonicalName());
    }

    public static void fireReadyForUserInteraction() {
        // Locks the same object as AppStartTimeout, so the timeout and the normal path cannot both
        // fire. The flag is set before listeners run; because the lock is reentrant, a listener
        // calling back in returns without firing again.
        synchronized (TAG) {
            if (!sIsAppReadyForUserInteraction) {
                sIsAppReadyForUserInteraction = true;
                // Stage tasks run before any AppStartupListener receives the event.
                OnReadyForUserInteractionStageOrchestrator.INSTANCE.executeStageTasks();
                for (final AppStartupListener listener : AppStartupListenerFactory.getAppStartupListeners()) {
                    try {
                        listener.onReadyForUserInteraction();
                    } catch (final Exception e) {
                        handleAppStartupListenerException(e, "onReadyForUserInteraction");
                    }
                }
            }

            // Set on every call, including repeated ones.
            sIsAppStartupComplete = true;
        }
    }

    public static void setupTimeoutLogging() {
        final Platform platform = Platform.Factory.getInstance();
        // 30_000 ms, which is 30 s.
        platform.invokeLater(new AppStartTimeout(), 30_000);
    }

    /**
     * The exception is reported to crash detection when available. The counter destination depends
     * on treatment: "T3" sends to CloudWatch only, "T2" to both, and anything else, including the
     * default "C", to PMET only.
     */
    public static void handleAppStartupListenerException(final Exception e, final String methodName) {
        if (CrashDetectionHelper.getInstance() != null) {
            CrashDetectionHelper.getInstance().caughtException(e);
        }
        final String treatment = ShopKitProvider.getService(WeblabService.class)
                .getTreatmentAndCacheForAppStartWithTrigger("MSHOP_MSHOPANDROIDPHONELIB_MINERVA_MIGRATION_565987", "C");
        if ("T3".equals(treatment)) {
            logCounterToCloudWatch(methodName);
        } else if ("T2".equals(treatment)) {
            logCounterToCloudWatch(methodName);
            logCounterToPMET(methodName);
        } else {
            logCounterToPMET(methodName);
        }
    }

    private static void logCounterToPMET(final String methodName) {
        final DcmEvent event = ShopKitProvider.getService(DcmMetricsProvider.class)
                .createEvent("AppStartTimeLine.AppStartupListener");
        event.addCount(methodName);
        event.record();
    }

    private static void logCounterToCloudWatch(final String methodName) {
        final MinervaWrapperService service = ShopKitProvider.getService(MinervaWrapperService.class);
        final MinervaWrapperMetricEvent event = service.createMetricEvent("zpn8q27k", "ip8u/2/02330410");
        event.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        event.addString("appStartupListenerMethod", methodName);
        event.addLong("appStartTimeLineExceptionCount", 1L);
        service.recordMetricEvent(event);
    }

    private final static class AppStartTimeout implements Runnable {
        @Override
        public void run() {
            synchronized (TAG) {
                // If the app is already ready, the timeout does nothing. Otherwise latency is
                // marked as timed out and readiness is forced.
                if (!sIsAppReadyForUserInteraction) {
                    // Mark the startup latency as timed out
                    ShopKitProvider.getService(StartupLatencyLogger.class).setWasTimeout();
                    final AmazonActivity topActivity = AmazonActivity.getTopMostBaseActivity();
                    // Set values for metrics logging before AppStart is complete
                    if (WebUtils.isWebContext(topActivity)) {
                        // Assumes the latency logger is a StartupLatencyLoggerExtend and that a
                        // web-context activity is a MShopWebMigrationContext; otherwise these
                        // casts throw.
                        final StartupLatencyLoggerExtend latencyLogger = (StartupLatencyLoggerExtend) ShopKitProvider.getService(StartupLatencyLogger.class);
                        latencyLogger.setPageLoadValues(((MShopWebMigrationContext) topActivity).getWebView(), null, null);
                    }
                    fireReadyForUserInteraction();
                }
            }
        }
    }

    @Keep
    public static final class AppStartHandler implements AppStartListener {
        @Override
        public void onAppStarting(final Application application) {
            application.registerActivityLifecycleCallbacks(new FirstActivityDetector());
            // The message is handled on the main looper after the current loop iteration.
            // Activities or receivers created in the same iteration that starts the app are
            // therefore counted first.
            sHandler.sendEmptyMessage(1);
        }
    }

    private final static class InnerHandler extends Handler {

        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    // The app counts as started in background only if neither an activity nor a
                    // broadcast receiver was created by then.
                    sIsAppCreatedInBackground = !UserStartupTimeDetector.getInstance().isAnyActivityCreated() && !UserStartupTimeDetector.getInstance()
                            .isAnyBroadcastReceiverCreated();

                    if (sIsAppCreatedInBackground) {
                        UserActionTimeProvider.reset();
                        fireAppStartedInBackground();
                    }
                    // The detection runs once; the handler is dropped afterward.
                    sHandler = null;

                    break;
                default:
                    break;
            }
        }
    }

    private static class FirstActivityDetector extends NoOpActivityLifecycleCallbacks {
        @Override
        public void onActivityPreCreated(final Activity activity, final Bundle savedInstanceState) {
            setFirstActivityBeforeCreated(activity);
        }

        @Override
        public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
            UserStartupTimeDetector.getInstance().processFirstActivityCreated(activity, savedInstanceState);
        }

        @Override
        public void onActivityResumed(final Activity activity) {
            // NonDisplayed activities are ignored. The first displayed activity unregisters this
            // whole callback, so the pre-created and created hooks stop too, and START is logged
            // once.
            if (!(activity instanceof NonDisplayed)) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                sDisplayedActivity = activity.getClass().getSimpleName();
                // Log the app start metric for the first displayed activity
                ShopKitProvider.getService(KnowAppMetricsHandler.class).logMetricEvent(EventType.START);
            }
        }
    }

    /**
     * Provides the registered AppStartupListeners.
     */
    public static class AppStartupListenerFactory {

        /**
         * Loaded lazily from the registry without locking. Listeners that fail to instantiate are
         * logged and left out, so the list can be shorter than the configuration.
         */
        static Collection<AppStartupListener> getAppStartupListeners() {

            if (appStartupListeners == null) {
                final ConfigurationElement[] configurationElements = RegistryFactory.getRegistry()
                        .getConfigurationElementsFor("com.amazon.mShop.android.startup.events");
                appStartupListeners = new ArrayList<AppStartupListener>(configurationElements.length);

                final EventLogger.Event appStartupListenerInstantiateall = ShopKitProvider.getService(StartupLatencyLogger.class)
                                .start("AppStartupListener.instantiate.all");

                for (final ConfigurationElement configurationElement : configurationElements) {
                    try {
                        final AppStartupListener listener = (AppStartupListener) configurationElement.createExecutableExtension("class");
                        appStartupListeners.add(listener);
                    } catch (final ExtensionException e) {
                        Log.e(TAG, "Failed to call app startup listener for " + configurationElement.getAttribute("class"), e);
                    }
                }
                appStartupListenerInstantiateall.end();
            }
            return appStartupListeners;
        }

        /**
         * Returns the AppStartupListeners initialized through the runtime hook initializer.
         */
        static Collection<AppStartupListener> getAppStartupListenersFromRuntimeHookInitializer() {
            // Looked up on every call, with no caching; the cast fails if the initializer is
            // another type.
            final AppStartupListenerInitializer appStartupListenerInitializer = (AppStartupListenerInitializer) RegistryFactory.getRegistry()
                    .getExtensionPointInitializer("com.amazon.shopkit2.AppStartupListenerInitializerImpl");
            return appStartupListenerInitializer.getListeners();
        }

        /**
         * Returns the rtih initialized AppStartupListener that matches a specific listener name.
         *
         * @throws IllegalStateException if no listener with that name exists
         */
        @SuppressWarnings("ForLoopReplaceableByForEach")
        public static AppStartupListener getAppStartupListenersByName(final String name) {
            // Built once from the runtime hook listeners. Two listeners with the same canonical
            // name keep only the later one.
            if(appStartupListenersMap  == null) {
                appStartupListenersMap = new HashMap<>();
                final Collection<AppStartupListener> appStartupListeners = AppStartupListenerFactory.getAppStartupListenersFromRuntimeHookInitializer();
                final Iterator<AppStartupListener> startupListenerIterator = appStartupListeners.iterator();
                for (int i = 0; i < appStartupListeners.size(); i++) {
                    final AppStartupListener listener = startupListenerIterator.next();
                    appStartupListenersMap.put(listener.getClass().getCanonicalName(), listener);
                }
            }
            if (appStartupListenersMap.containsKey(name)) {
                return appStartupListenersMap.get(name);
            } else {
                // Unknown names throw rather than returning null.
                throw new IllegalStateException("Could not find app startup listener by name " + name);
            }
        }
    }
}
