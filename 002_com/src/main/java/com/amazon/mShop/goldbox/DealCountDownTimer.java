package com.amazon.mShop.goldbox;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.Deal;

import java.util.Timer;

/**
 * Component which shows a count down on a deal refreshing it every
 * second. If this view is detached from window or the deal has ended,
 * the timer is cancelled
 */
public class DealCountDownTimer extends LinearLayout {

    /**
     * The timer task reads this field on every run, so a new deal shows on the next tick without
     * rescheduling.
     */
    private Deal mDeal;

    private AmazonActivity mAmazonActivity;

    private Timer mTimer;

    private TextView mTextView;

    /**
     * Create a new DealCountDownTimer. This creates the timer on its own.
     */
    public DealCountDownTimer(final AmazonActivity amazonActivity, final Deal deal) {
        super(amazonActivity);
        mAmazonActivity = amazonActivity;
        updateDeal(deal);
    }

    /**
     * Constructor used for inflation of the view.
     */
    public DealCountDownTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflating context must be an AmazonActivity, or the cast throws. No text view or
        // timer exists until updateDeal is called.
        mAmazonActivity = (AmazonActivity) context;
    }

    /**
     * Update the deal information. This schedules a timer if none is running.
     */
    public void updateDeal(Deal deal) {
        mDeal = deal;
        // The text view is built once and reused by every later update.
        if (mTextView == null) {
            mTextView = new TextView(mAmazonActivity);
            mTextView.setTypeface(Typeface.DEFAULT_BOLD);
            mTextView.setTextColor(mAmazonActivity.getResources().getColor(R.color.gray_text));
            addView(mTextView);
        }
        // Only one timer runs at a time. Once clearTimer has set mTimer to null, the next
        // updateDeal schedules a fresh one.
        if (mTimer == null) {
            mTimer = Util.createTimer(new Runnable() {
                @Override
                public void run() {
                    DealCountDownTimerState countDownTimerState = setTextForTimer(mDeal);
                    // When the end is reached the task greys the text and stops its own timer.
                    if (countDownTimerState.getSecondsToDealEnd() == 0) {
                        mTextView.setTextColor(
                            mAmazonActivity.getResources().getColor(R.color.gray_light));
                        mTextView.setTypeface(Typeface.DEFAULT);
                        clearTimer();
                    }
                }
            }, 0, 1000);
        }

        // The text is set right away so it does not wait for the first timer run.
        setTextForTimer(mDeal);
    }

    /**
     * Set the text for the timer.
     *
     * @param deal The deal to update
     *
     * @return Returns the updated count down timer state
     */
    public DealCountDownTimerState setTextForTimer(Deal deal) {
        DealCountDownTimerState countDownTimerState = DealCountDownTimerStateUtil
            .getCountDownTimerState(deal);
        int seconds;
        String unformattedText;

        // A positive start countdown takes precedence over the end countdown. When both are zero,
        // 0:00:00 is shown.
        if (countDownTimerState.getSecondsToDealStart() > 0) {
            seconds = countDownTimerState.getSecondsToDealStart();
        } else if (countDownTimerState.getSecondsToDealEnd() > 0) {
            seconds = countDownTimerState.getSecondsToDealEnd();
        } else {
            seconds = 0;
        }

        // Example: 3725 s gives 1 h 2 m 5 s. Hours do not wrap at 24, so 90000 s gives 25 h.
        int s = seconds % 60;
        int m = (seconds / 60) % 60;
        int h = (seconds / 3600);

        if (countDownTimerState.isUpcoming()) {
            unformattedText = mAmazonActivity.getResources().
                getString(R.string.deal_starts_in_h_m_s);
        } else {
            unformattedText = mAmazonActivity.getResources().getString(R.string.deal_h_m_s_remaining);
        }
        if (countDownTimerState.getSecondsToDealEnd() == 0) {
            mTextView.setTextColor(
                mAmazonActivity.getResources().getColor(R.color.gray_light));
            mTextView.setTypeface(Typeface.DEFAULT);
        } else {
            mTextView.setTextColor(
                mAmazonActivity.getResources().getColor(R.color.gray_text));
            mTextView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        String text = String.format(unformattedText, h, m, s);
        mTextView.setText(text);
        return countDownTimerState;
    }

    /**
     * Cancels all the timers when the view is not used (e.g. not displayed).
     *
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reattaching does not restart the timer; only updateDeal does.
        clearTimer();
    }

    /**
     * <p>Cancel the existing timer (if any) and clear the timer instance( safe to be called several times).</p>
     */
    private void clearTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
