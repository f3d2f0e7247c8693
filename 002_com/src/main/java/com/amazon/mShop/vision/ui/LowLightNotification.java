package com.amazon.mShop.vision.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.amazon.mShop.vision.R;

public class LowLightNotification extends TextView {

    /**
     * This is how long the notification stays fully visible, counted from the end of the fade-in
     * rather than from show().
     */
    private long mDurationMs = 5000;

    /**
     * While mIsDisabled is true, show() returns false. Only cancel() sets it, and the timer from
     * scheduleEnable() clears it once this time has passed.
     */
    private long mDisableDurationMs = 10000;
    private boolean mIsDisabled = false;

    private Animation mFadeInAnimation;

    public LowLightNotification(Context context) {
        this(context, null);
    }

    public LowLightNotification(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LowLightNotification(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.toast_low_light_bg);
        setTextColor(context.getResources().getColor(android.R.color.black));
        setText(R.string.vision_common_low_light_message);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The view starts GONE. isShowing() treats every other visibility as showing.
        setVisibility(View.GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    /**
     * Initiate the animation to show the low light notification if it is not already shown.
     * If shown, the animation will automatically schedule to cancel itself after the show
     * duration.
     * @return True on success; False if the notification has already been shown or disabled.
     */
    public boolean show() {
        boolean success;
        // A second show() is refused while a fade-in, the visible period or a fade-out is under
        // way, because visibility is not GONE during any of them.
        if (!mIsDisabled && !isShowing()) {
            success = true;
            // Start animation
            animateIn();
        } else {
            success = false;
        }
        return success;
    }

    private void animateIn() {
        // INVISIBLE rather than GONE marks the notification as showing from the start of the
        // fade-in, which blocks repeat show() calls.
        setVisibility(View.INVISIBLE);
        mFadeInAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        mFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.VISIBLE);
                // After the animation shows the notification, schedule to cancel itself.
                scheduleCancel();
            }
        });
        startAnimation(mFadeInAnimation);
    }

    private void animateOut() {
        if (mFadeInAnimation != null) {
            // Any fade-in still running is stopped before the fade-out starts.
            mFadeInAnimation.cancel();
        }
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility becomes GONE only when the fade-out ends, so isShowing() stays true
                // until then.
                setVisibility(View.GONE);
            }
        });
        startAnimation(fadeOut);
    }

    private void scheduleCancel() {
        // The interval equals the duration, so only onFinish matters.
        CountDownTimer cancelTimer = new CountDownTimer(mDurationMs, mDurationMs) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                LowLightNotification.this.cancel();
            }
        };
        cancelTimer.start();
    }

    private void scheduleEnable() {
        CountDownTimer enableTimer = new CountDownTimer(mDisableDurationMs, mDisableDurationMs) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mIsDisabled = false;
            }
        };
        enableTimer.start();
    }

    /**
     * Hide the low light notification if shown and schedule to show the notification again
     * after a period of time.
     */
    public void cancel() {
        // Cancelling a notification that is not showing starts no disable period.
        if (isShowing()) {
            // With the defaults, after a cancel show() returns false for 10000 ms, even though the
            // fade-out ends well before that.
            mIsDisabled = true;
            animateOut();
            scheduleEnable();
        }
    }

    /**
     * Set the duration in milliseconds for the notification to be shown after it is initiated
     * to be shown.
     * @param durationMs Duration in milliseconds.
     */
    public void setDurationMs(long durationMs) {
        mDurationMs = durationMs;
    }

    /**
     * Set the duration in milliseconds for the notification cannot be shown after a `cancel`
     * method is called. This is used to prevent the notification to be shown too often.
     * @param disableDurationMs Duration in milliseconds.
     */
    public void setDisableDurationMs(long disableDurationMs) {
        mDisableDurationMs = disableDurationMs;
    }

    public synchronized boolean isShowing() {
        return getVisibility() != View.GONE;
    }
}
