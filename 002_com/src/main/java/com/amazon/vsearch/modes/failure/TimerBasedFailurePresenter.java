package com.amazon.vsearch.modes.failure;

import android.content.Context;
import android.os.Handler;

import com.amazon.vsearch.modes.config.ModesConfigProvider;
import com.amazon.vsearch.modes.listeners.TimerBasedFailureListener;
import com.amazon.vsearch.modes.results.ResultsView;

/**
 * A Presenter that is responsible for failure Timer in Modes. If there is no result for a timer
 * interval which is set by {@link ModesConfigProvider} then this presenter will show No Result failure
 * UI.
 *
 */
public class TimerBasedFailurePresenter implements TimerFailureInterface {

    private Handler mHandler;
    private DetailedErrorMessageRunnable mDetailedErrorMessageRunnable;

    private final TimerBasedFailureListener failureListener;

    private ResultsView resultsView;

    // Time after which the error messages are shown
    private int mTimeToFail;

    /**
     * The timeout is read from ModesConfigProvider once, here; change it afterwards only through
     * setTimeToFail.
     */
    public TimerBasedFailurePresenter(final ResultsView resultsView,
            final TimerBasedFailureListener timeBasedFailureListener, final Context context) {
        mHandler = new Handler();
        mDetailedErrorMessageRunnable =  new DetailedErrorMessageRunnable();
        this.resultsView = resultsView;
        failureListener = timeBasedFailureListener;

        final ModesConfigProvider modesConfigProvider = ModesConfigProvider.getInstance(context);
        mTimeToFail = modesConfigProvider.getSearchTimeout();
    }

    public long getTimeToFail() {
        return mTimeToFail;
    }

    /**
     * Set the time after which the failure message will be shown.
     */
    public void setTimeToFail(long timeToFail) {
        // Stored as an int in milliseconds, so values above Integer.MAX_VALUE wrap around.
        this.mTimeToFail = (int) timeToFail;
    }

    /**
     * Start the time based failure timer, if the user doesn't see result, show failure Message
     */
    @Override
    public void startTimer() {
        // Delay in milliseconds. Calling again without stopTimer queues a second failure check.
        mHandler.postDelayed(mDetailedErrorMessageRunnable, mTimeToFail);
    }

    /**
     * Show failure using {@link TimerBasedFailureListener} created earlier
     */
    public void showFailureMessage() {
        failureListener.showTimerBasedFailure();
    }

    /**
     * Stop the failure timer
     */
    @Override
    public void stopTimer() {
        // A null token clears every callback on this handler, including any queued failure check.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * If time interval expires and result is not displayed then after this interval default genrics
     * failure message will be shown.
     *
     */
    private class DetailedErrorMessageRunnable implements Runnable {

        /**
         * Runs on the handler's thread. It is also skipped once the activity has stopped, so
         * nothing shows on a closed screen.
         */
        @Override
        public void run() {
            // Check if displaying results has already started. If so, dont show errors
            if (!resultsView.isResultsViewInitiated() && resultsView.isActivityStillRunning()) {
                showFailureMessage();
            }
        }
    }

}
