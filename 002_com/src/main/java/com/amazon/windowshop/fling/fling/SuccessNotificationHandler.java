/*
 * Runs a notification as two chained alpha animations on one view: a 250 ms fade-in whose end
 * listener starts a fade-out that waits 2500 ms at full opacity and then fades for 250 ms, about 3
 * seconds in all. Each call restarts the sequence for the new message.
 */
package com.amazon.windowshop.fling.fling;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * Shows a message in the success notification view: it fades in, stays a moment and fades out, then the
 * view is gone. Clearing the view's animation ends the notification at once.
 */
public class SuccessNotificationHandler {

    private static final long FADE_DURATION_MS = 250;

    private static final long SHOWN_DURATION_MS = 2500;

    private final View mNotificationView;

    public SuccessNotificationHandler(final View notificationView) {
        mNotificationView = notificationView;
    }

    public void showNotification(final String message) {
        // Views other than TextView get only the content description.
        if (mNotificationView instanceof TextView) {
            ((TextView) mNotificationView).setText(message);
        }
        mNotificationView.setContentDescription(message);
        // Drops any running notification's animation so the new one starts from the fade-in.
        mNotificationView.clearAnimation();
        mNotificationView.setVisibility(View.VISIBLE);

        final AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(FADE_DURATION_MS);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // An end reported before start time plus duration means the fade-in ended early.
                // For example, a fade-in started at 1000 ms with a 250 ms duration that ends at
                // 1100 ms hides the view, and no fade-out starts.
                if (AnimationUtils.currentAnimationTimeMillis()
                        < animation.getStartTime() + animation.getDuration()) {
                    mNotificationView.setVisibility(View.GONE);
                    return;
                }
                final AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                // The start offset holds the view at full alpha for 2500 ms before the 250 ms
                // fade.
                fadeOut.setStartOffset(SHOWN_DURATION_MS);
                fadeOut.setDuration(FADE_DURATION_MS);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        mNotificationView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {
                    }
                });
                mNotificationView.startAnimation(fadeOut);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
        mNotificationView.startAnimation(fadeIn);
    }
}
