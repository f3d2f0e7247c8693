package com.amazon.mShop.menu.rdc.service;

import android.os.Handler;
import android.os.Looper;

import com.amazon.mShop.menu.rdc.RDCListener;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.menu.rdc.model.DataRequestContext;
import com.amazon.mShop.menu.rdc.net.RemoteDataFetcher;
import com.amazon.mShop.menu.rdc.utils.RemoteFetchSunsetter;
import com.amazon.mShop.util.DebugUtil;
import com.google.gson.JsonObject;

import java.text.ParseException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Refresh controller dedicated to halting and scheduling refresh requests and remote data
 * fetches on a set of time constraints. It keeps separate timers for interval refreshes,
 * remote fetches, batched refreshes and the initial weblab sync delay.
 */
public class DataRefreshCoordinator implements RemoteDataFetcher.Listener {
    /**
     * Callbacks fired from the timers below run on the main thread, since every handler is bound
     * to the main looper.
     */
    public interface Listener {
        void onRefreshRequired();
        void onPreloadEvent();
        void onRemoteDataReceived(DataRequestContext context, JsonObject json);
    }

    private static final String TAG = "DataRefreshCoordinator";

    @Nullable
    private Listener mListener;

    @Nonnull
    private RemoteDataFetcher mRemoteFetcher;

    @Nullable
    private DataRequestContext mCurrentMenuContext;

    @Nonnull
    private Handler mRefreshHandler;
    @Nonnull
    private Handler mRemoteFetchHandler;
    @Nonnull
    private Handler mBatchUpdateHandler;
    @Nonnull
    private Handler mWeblabUpdateHandler;
    @Nonnull
    private RDCConfig mConfig;
    @Nonnull
    private RemoteFetchSunsetter mRemoteFetchSunsetter;
    private boolean mPendingRefresh;

    public DataRefreshCoordinator(@Nonnull RDCConfig config) {
        mRemoteFetcher = new RemoteDataFetcher(config, this);
        mConfig = config;
        mRefreshHandler = new Handler(Looper.getMainLooper());
        mRemoteFetchHandler = new Handler(Looper.getMainLooper());
        mBatchUpdateHandler = new Handler(Looper.getMainLooper());
        mWeblabUpdateHandler = new Handler(Looper.getMainLooper());
        mRemoteFetchSunsetter = config.getRequiredServices().getRemoteFetchSunsetter();
    }

    /**
     * Starts the refresh pipeline for the given context: notifies the listener of a preload
     * event and starts the interval, remote fetch and weblab sync timers.
     */
    public void start(@Nonnull DataRequestContext dataRequestContext) {
        // Stored before the timers start because the remote fetch and the sunsetter check read it.
        mCurrentMenuContext = dataRequestContext;
        if (mListener != null) {
            mListener.onPreloadEvent();
        }
        startIntervalRefresher();
        startRemoteDataFetchingTimer();
        waitForWeblabSyncAndRefresh();
    }

    /**
     * Resets the timer for the non-remote data interval.
     */
    public void markUpdatedData() {
        startIntervalRefresher();
    }

    /**
     * Manually marks a refresh as due. If a context is set, this schedules a refresh
     * in 500 ms, unless one is already pending.
     */
    public void markRefreshDue() {
        if (mCurrentMenuContext != null) {
            // Batches bursts of requests. While one is pending, further calls are dropped until it
            // fires after 500 ms.
            startTimerForRefresh(500);
        }
    }

    /**
     * Changes the menu context so it can correctly set refresh information.
     * This method stops all timers and restarts the remote fetch timer, which asks
     * {@link RemoteFetchSunsetter} whether a remote fetch should happen.
     *
     * @param newContext the new context to use for refreshes.
     */
    public void markContextUpdated(DataRequestContext newContext) {
        mCurrentMenuContext = newContext;
        // Also cancels the interval and weblab timers and clears the pending flag. The interval
        // timer resumes only on the next refresh or markUpdatedData call.
        stopTimers();
        startRemoteDataFetchingTimer();
    }

    public void setListener(@Nullable Listener listener) {
        mListener = listener;
    }

    @Override
    public void onRemoteDataReceived(DataRequestContext dataRequestContext, JsonObject jsonData) {
        if (mListener != null) {
            mListener.onRemoteDataReceived(dataRequestContext, jsonData);
        }
    }

    /**
     * Restarts the remote fetch, interval and weblab sync timers if a context has been set.
     */
    public void onApplicationEnteredForeground() {
        if (mCurrentMenuContext != null) {
            startRemoteDataFetchingTimer();
            startIntervalRefresher();
            waitForWeblabSyncAndRefresh();
        }
    }

    /**
     * Called when the app goes to the background; stops all timers.
     */
    public void onApplicationEnteredBackground() {
        stopTimers();
    }

    public void stopTimers() {
        // Must be cleared here. A removed batch runnable never runs toggleRefresh(true), so a
        // stale flag would make markRefreshDue ignore every later call.
        mPendingRefresh = false;
        mRefreshHandler.removeCallbacksAndMessages(null);
        mRemoteFetchHandler.removeCallbacksAndMessages(null);
        mBatchUpdateHandler.removeCallbacksAndMessages(null);
        mWeblabUpdateHandler.removeCallbacksAndMessages(null);
    }

    private void startIntervalRefresher() {
        // Keeps at most one interval callback queued, and each call restarts the countdown. The
        // interval is in seconds, so 60 becomes 60000 ms.
        mRefreshHandler.removeCallbacksAndMessages(null);
        mRefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRefreshRequired();
                }
            }
        }, mConfig.getDataProcessInterval() * 1000);
    }

    private void startRemoteDataFetchingTimer() {
        // Keeps at most one remote fetch callback queued.
        mRemoteFetchHandler.removeCallbacksAndMessages(null);
        // Without a remote fetch config, or with remote data disabled, nothing is fetched and no
        // timer is posted.
        if (mConfig.getRemoteFetchConfig() == null ||
                !mConfig.getRemoteFetchConfig().getShouldUseRemoteData()) {
            return;
        }
        try {
            // When the sunsetter declines, the listener is told once that the fetch was
            // intercepted, and no fetch or follow-up timer follows.
            if (!mRemoteFetchSunsetter.shouldRemoteFetch(mConfig.getGroupName(), mConfig.getMenuName(), mCurrentMenuContext)) {
                final RDCListener listener = mConfig.getListener();
                if (listener != null && mCurrentMenuContext != null) {
                    listener.onAppVersionExpiredFetchIntercepted(mConfig.getRemoteDataController(), mCurrentMenuContext.getMarketplace(), mCurrentMenuContext.getLocale());
                }
                return;
            }
        } catch (ParseException parseException) {
            // A parse failure is only logged, and no fetch or retry is scheduled.
            DebugUtil.Log.e(TAG, parseException.getLocalizedMessage());
            return;
        }
        // Fetches immediately, then again after every interval. The posted runnable runs this
        // method again, sunsetter check included, so an interval of 3600 gives a fetch every
        // 3600000 ms until the timers stop.
        fetchNewRemoteData();
        mRemoteFetchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRemoteDataFetchingTimer();
            }
        }, mConfig.getRemoteFetchConfig().getRemoteFetchInterval() * 1000);
    }

    private void waitForWeblabSyncAndRefresh() {
        // Delay a refresh to give weblab data time to sync after the initial load
        mWeblabUpdateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Passing false leaves mPendingRefresh alone, so an already scheduled batched
                // refresh stays pending.
                toggleRefresh(false);
            }
        }, 5000);
    }

    /**
     * Main method through which refresh is scheduled
     * @param delay time in milliseconds in which to schedule a background refresh
     */
    private void startTimerForRefresh(int delay) {
        // Requests arriving while one is pending are dropped, not postponed.
        if (mPendingRefresh) {
            return;
        }
        // The interval timer is cancelled because the batched refresh restarts it through
        // toggleRefresh.
        mRefreshHandler.removeCallbacksAndMessages(null);
        mPendingRefresh = true;
        mBatchUpdateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleRefresh(true);
            }
        }, delay);
    }

    private void fetchNewRemoteData() {
        mRemoteFetcher.fetchUpdate(mCurrentMenuContext);
    }

    /**
     * Always restarts the interval timer. Only the batched path clears the pending flag.
     */
    private void toggleRefresh(boolean forceEagerUpdate) {
        if (mListener != null) {
            mListener.onRefreshRequired();
        }
        startIntervalRefresher();
        if (forceEagerUpdate) {
            mPendingRefresh = false;
        }
    }
}
