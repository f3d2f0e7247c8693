/*
 * Schedules one delayed guidance message that, unless cancelled first, makes the scan view show
 * its boring-scan popup ten seconds later. The presenter posts and removes the message on a
 * private Handler. When the message arrives, the handler calls back into the presenter, which
 * passes the call to the view. startTimer begins the countdown, stopTimer cancels it, and
 * restartTimer resets it to the full delay.
 */
package com.amazon.vsearch.packagexray.shippinglabel.timer;

import android.os.Handler;
import android.os.Message;

import com.amazon.vsearch.packagexray.shippinglabel.ShippingLabelScanItActivityView;

import java.lang.ref.WeakReference;

public class ShippingLabelScanTimerPresenter {

    /**
     * 10 * 1000 = 10000 milliseconds, the delay before the popup.
     */
    private static final long TEN_SECS_GUIDANCE_MSG_TIMER = 10 * 1000;
    private static final long FIFTEEN_SECS_GUIDANCE_MSG_TIMER = 15 * 1000;
    private ShippingLabelScanTimerHandler mShippingLabelScanTimerHandler;
    private ShippingLabelScanItActivityView mShippingLabelScanItActivityView;

    public ShippingLabelScanTimerPresenter(ShippingLabelScanItActivityView shippingLabelScanItActivityView) {
        mShippingLabelScanItActivityView = shippingLabelScanItActivityView;
        // The handler holds the presenter only weakly, so a queued delayed message does not keep
        // the presenter alive.
        mShippingLabelScanTimerHandler = new ShippingLabelScanTimerHandler(ShippingLabelScanTimerPresenter.this);
    }

    public void startTimer() {
        startTimerWithDelay(TEN_SECS_GUIDANCE_MSG_TIMER);
    }

    public void stopTimer() {
        // Removes only messages still waiting in the queue; a popup that has already been handled
        // is not undone.
        mShippingLabelScanTimerHandler.removeMessages(ShippingLabelScanTimerHandler.GUIDANCE_MSG);
    }

    private void displayBoringMessagePopUpDialog() {
        mShippingLabelScanItActivityView.displayOnScanBoringMessage();
    }

    private void startTimerWithDelay(final long milliSecs) {
        // Each call queues another message, so two starts without a stop in between would show the
        // popup twice.
        mShippingLabelScanTimerHandler.sendEmptyMessageDelayed(ShippingLabelScanTimerHandler.GUIDANCE_MSG, milliSecs);
    }

    // Restarts the timer as and when required
    public void restartTimer() {
        // Stopping first leaves at most one message pending, so the countdown starts again from
        // the full ten seconds.
        stopTimer();
        startTimer();
    }

    private static class ShippingLabelScanTimerHandler extends Handler {
        // Message id
        private static final int GUIDANCE_MSG = 1;
        private final WeakReference<ShippingLabelScanTimerPresenter> mShippinglabelScanTimerPresenter;

        ShippingLabelScanTimerHandler(final ShippingLabelScanTimerPresenter presenter) {
            mShippinglabelScanTimerPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(final Message message) {
            final ShippingLabelScanTimerPresenter presenter = mShippinglabelScanTimerPresenter.get();

            // If the presenter has already been garbage-collected, the message is dropped
            // silently.
            if (presenter != null) {
                switch (message.what) {
                    case GUIDANCE_MSG:
                        presenter.displayBoringMessagePopUpDialog();
                        break;
                    default:
                        super.handleMessage(message);
                        break;
                }
            }
        }
    }
}
