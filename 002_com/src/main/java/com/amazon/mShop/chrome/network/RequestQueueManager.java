package com.amazon.mShop.chrome.network;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.amazon.core.services.context.ContextService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.menu.rdc.service.AppLifecycleManager;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;
import com.amazon.weblab.mobile.IMobileWeblab;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Class to manage use of RequestQueue.  This class manages the queuing and scheduling of
 * network requests, as well as app lifecycle events that can pause network requests.
 */
@Singleton
@NotThreadSafe
public class RequestQueueManager {

    /**
     * Number of threads in the scheduled fetcher pool
     */
    private static final int CORE_POOL_SIZE = 1;

    /**
     * Sent from registerScheduledFetcher when the initial delay is not important or unknown.
     * The reschedule delay will be used instead.
     */
    private static final int USE_RESCHEDULE_DELAY = -1;

    /**
     * Recommended value for retry delay, if a specific delay is not known.
     */
    private static final long RECOMMENDED_RESCHEDULE_DELAY_MILLISECONDS = TimeUnit.SECONDS.toMillis(3);

    /**
     * Thread pool configured with only one thread to service the scheduled fetchers
     */
    private ScheduledExecutorService mScheduledExecutorService;

    /**
     * Keyed by factory, so registering the same factory again replaces its context entry.
     */
    private Map<RequestFactory, ScheduledFetcherContext> mFetcherContextMap;
    private RequestQueue mRequestQueue;


    /**
     * Listener to app lifecycle events
     */
    private AppLifecycleManager.AppEventListener mAppEventListener =
            new AppLifecycleManager.AppEventListener() {
        /**
         * App has come to the foreground, resume scheduledfetchers
         */
        @Override
        public void onAppEnterForeground() {
            // Each fetcher restarts with its own reschedule delay rather than a shared one.
            mRequestQueue.start();
            resumeScheduledFetchers(USE_RESCHEDULE_DELAY);
        }

        /**
         * App has gone to the background, cancel scheduled fetchers.
         */
        @Override
        public void onAppEnterBackground() {
            // Fetchers are cancelled, not just paused. Foregrounding schedules them again from
            // scratch.
            mRequestQueue.stop();
            cancelScheduledFetchers();
        }
    };

    /**
     * Constructor to create a RequestQueueManager.  This creates instances of the Volley
     * RequestQueue and the thread pool for scheduled requests.
     */
    @Inject
    public RequestQueueManager() {
        // Initialize and create key resources
        mScheduledExecutorService = Executors.newScheduledThreadPool(CORE_POOL_SIZE);
        mFetcherContextMap = new HashMap<>();
        // Uses the application context, so this singleton queue holds no activity.
        mRequestQueue = Volley.newRequestQueue(ShopKitProvider.getService(ContextService.class).getAppContext().getApplicationContext());
        // Listen to app lifecycle
        AppLifecycleManager.getInstance().addListener(mAppEventListener);

        //Listen to marketplace change to cancel the scheduled fetchers
        ShopKitProvider.getService(Localization.class)
                .registerMarketplaceSwitchListener(
                        new MarketplaceSwitchListener() {
                            @Override
                            public void onMarketplaceSwitched(Marketplace marketplace, Locale locale,
                                                              Marketplace marketplace1, Locale locale1, @Nullable Intent intent) {
                                //Requested marketplace switch succeeded
                                //Clear the scheduled fetchers and resume it again
                                cancelScheduledFetchers();
                                // Cancelling first sets every future to null.
                                // resumeScheduledFetchers skips fetchers that still have a future,
                                // so without it none would restart.
                                resumeScheduledFetchers(USE_RESCHEDULE_DELAY);
                            }

                            @Override
                            public void onMarketplaceSwitching(Marketplace marketplace, Locale locale,
                                                               Marketplace marketplace1, Locale locale1, @Nullable Intent intent) {
                                // no-op
                            }
                        }
                );
    }

    /**
     * Schedule a request for repeated network fetches to be run on the thread pool.  This will use
     * rescheduleDelayMilliseconds for any fetch delay on initial registration, if the fetch
     * is rescheduled after a failure or rescheduled due to app lifecycle events.
     *
     * @param requestFactory The RequestFactory that will be used to create requests.
     * @param initialDelayMilliseconds The initial delay until the first fetch occurs.  If set to USE_RESCHEDULE_DELAY,
     *                              the RECOMMENDED_RESCHEDULE_DELAY will be used instead.
     * @param periodMilliseconds period in milliseconds to wait between requests.
     */
    public void registerScheduledFetcher(
            @NonNull RequestFactory requestFactory,
            long initialDelayMilliseconds,
            long periodMilliseconds) {
        registerScheduledFetcher(requestFactory, initialDelayMilliseconds, periodMilliseconds, null);
    }

    /**
     * Schedule a request for repeated network fetches to be run on the thread pool.  This will use
     * rescheduleDelayMilliseconds for any fetch delay on initial registration, if the fetch
     * is rescheduled after a failure or rescheduled due to app lifecycle events.
     *
     * @param requestFactory           The RequestFactory that will be used to create requests.
     * @param initialDelayMilliseconds The initial delay until the first fetch occurs.  If set to USE_RESCHEDULE_DELAY,
     *                                 the RECOMMENDED_RESCHEDULE_DELAY will be used instead.
     * @param periodMilliseconds       period in milliseconds to wait between requests.
     * @param weblab                   Weblab treatment code to gate the network request.
     */
    public void registerScheduledFetcher(
            @NonNull RequestFactory requestFactory,
            long initialDelayMilliseconds,
            long periodMilliseconds,
            IMobileWeblab weblab) {
        // Uses the recommended 3 second delay for any later reschedule.
        registerScheduledFetcher(requestFactory, initialDelayMilliseconds, RECOMMENDED_RESCHEDULE_DELAY_MILLISECONDS, periodMilliseconds, weblab);
    }

    /**
     * Register and immediately resume a scheduled fetcher on the request queue.
     * @param requestFactory The RequestFactory that will be used to create requests.
     * @param initialDelayMilliseconds The initial delay until the first fetch occurs.  If set to USE_RESCHEDULE_DELAY,
     *                              rescheduleDelayMilliseconds will be used instead.
     * @param rescheduleDelayMilliseconds The fetch delay in milliseconds to use instead of the initial delay if a reschedule occurs.
     * @param periodMilliseconds The regular period in milliseconds to wait between requests.
     * @param weblab  Weblab treatment code to gate the network request.
     */
    public void registerScheduledFetcher(
            @NonNull RequestFactory requestFactory,
            long initialDelayMilliseconds,
            long rescheduleDelayMilliseconds,
            long periodMilliseconds,
            IMobileWeblab weblab) {
        ScheduledFetcherContext previousContext = mFetcherContextMap.put(requestFactory,
                new ScheduledFetcherContext(periodMilliseconds, rescheduleDelayMilliseconds, weblab));
        if (previousContext != null) {
            cancelScheduledFetcher(previousContext);
        }
        // This also starts every other registered fetcher that has no future, using this same
        // initial delay. One example is all fetchers registered while the app is in the
        // background.
        resumeScheduledFetchers(initialDelayMilliseconds);
    }

    /**
     * Remove a fetcher from the queue of scheduled fetchers
     *
     * @param requestFactory The RequestFactory that will be used to create requests.
     */
    public void unregisterScheduledFetcher(RequestFactory requestFactory) {
        // The task has to be cancelled before removal. Once the entry is gone, nothing can reach
        // its future to stop it.
        if (mFetcherContextMap.containsKey(requestFactory)) {
            cancelScheduledFetcher(mFetcherContextMap.get(requestFactory));
        }
        mFetcherContextMap.remove(requestFactory);
    }

    /**
     * Resume any non-running scheduled fetchers in the map
     *
     * @param delayMilliseconds delay in milliseconds before next request is run.
     */
    private void resumeScheduledFetchers(long delayMilliseconds) {
        for (Map.Entry<RequestFactory, ScheduledFetcherContext> entry : mFetcherContextMap.entrySet()) {
            ScheduledFetcherContext scheduledFetcherContext = entry.getValue();
            RequestFactory requestFactory = entry.getKey();
            // Only fetchers without a future are scheduled, so repeated resume calls never
            // schedule one twice.
            if (scheduledFetcherContext.mScheduledFuture == null) {
                long initialDelay;
                // -1 is the sentinel. Other negative delays reach the executor, which treats them
                // as zero.
                if (delayMilliseconds == USE_RESCHEDULE_DELAY) {
                    initialDelay = scheduledFetcherContext.mRescheduleDelayMilliseconds;
                } else {
                    initialDelay = delayMilliseconds;
                }

                // The period must be positive, or scheduleAtFixedRate throws
                // IllegalArgumentException. With one thread, late runs are delayed, never run
                // concurrently. If run() throws, that fetcher stops for good, yet keeps its
                // future, so resume never restarts it.
                scheduledFetcherContext.mScheduledFuture = mScheduledExecutorService.scheduleAtFixedRate(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The treatment is read on every tick, so a change takes effect
                                // without rescheduling. A skipped tick still uses up its period.
                                IMobileWeblab weblab = scheduledFetcherContext.mWeblab;
                                // Skip the request when the weblab is in control treatment
                                if (weblab != null && weblab.getTreatmentAssignment().equals("C")) {
                                    return;
                                }
                                Request request = requestFactory.createRequest();
                                // A null request skips only this tick. The schedule continues.
                                if (request == null) {
                                    return;
                                }
                                mRequestQueue.add(request);
                            }
                        }, initialDelay, scheduledFetcherContext.mPeriodMilliseconds, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Cancel all scheduled fetchers and remove ScheduledFuture.
     */
    private void cancelScheduledFetchers() {
        for (ScheduledFetcherContext scheduledFetcherContext : mFetcherContextMap.values()) {
            cancelScheduledFetcher(scheduledFetcherContext);
        }
    }

    /**
     * Cancel scheduled fetcher and remove ScheduledFuture.
     */
    private void cancelScheduledFetcher(ScheduledFetcherContext scheduledFetcherContext) {
        if (scheduledFetcherContext.mScheduledFuture != null) {
            // false lets a run already in progress finish, so one more request may still be
            // queued.
            scheduledFetcherContext.mScheduledFuture.cancel(false);
            // A null future marks the fetcher as stopped, so resumeScheduledFetchers reschedules
            // it.
            scheduledFetcherContext.mScheduledFuture = null;
        }
    }


    /**
     * Class used to store the context for each ScheduledFetcher.  This encapsulates any context
     * that will be retained between periodic fetches for a ScheduledFetcher.  This includes the
     * period, the reschedule delay, the weblab and the mScheduledFuture.
     */
    private class ScheduledFetcherContext {

        /**
         * Future for the periodic request
         */
        ScheduledFuture mScheduledFuture;

        /**
         * Period between scheduled fetches
         */
        long mPeriodMilliseconds;

        /**
         * Initial delay used when the fetcher is rescheduled
         */
        long mRescheduleDelayMilliseconds;

        /**
         * Weblab treatment code to gate the network request
         */
        IMobileWeblab mWeblab;

        public ScheduledFetcherContext(
                long periodMilliseconds,
                long rescheduleDelayMilliseconds,
                IMobileWeblab weblab) {
            mPeriodMilliseconds = periodMilliseconds;
            mRescheduleDelayMilliseconds = rescheduleDelayMilliseconds;
            mWeblab = weblab;
        }
    }

    /**
     * RequestFactory interfaces used to create Volley Requests to be queued.
     */
    public interface RequestFactory {
        /**
         * Create a request to be added to the RequestQueue
         */
        Request createRequest();
    }

}
