/*
 * Shows a low-light notification in the modes header, with the inflated layout chosen by
 * HeaderLayoutType. setLayoutType rebuilds the children for the chosen type. show fades the
 * notification in, a 5 second timer then calls cancel, and cancel fades it out and blocks further
 * shows for 10 seconds. The visibility of the notification views and the disabled flag are the
 * state these steps share: GONE means hidden, INVISIBLE or VISIBLE means showing.
 */
package com.amazon.vsearch.modes.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.amazon.vsearch.modes.R;
import com.amazon.vsearch.modes.cameraflash.LowLightNotification;

public class ModesHeaderViewLayout extends FrameLayout implements LowLightNotification {

    /**
     * Null until setLayoutType is called, so the constructors' init inflates the default layout
     * but skips the DEFAULT setup in setupLowLightNotification.
     */
    protected ModesHeaderViewLayout.HeaderLayoutType layoutType;
    private boolean mIsDisabled = false;
    private com.amazon.mShop.vision.ui.LowLightNotification lowLightNotification;
    private View toolTipPointer;
    private View lowLightNotificationHorizontal;

    private Animation mFadeInAnimation;

    public ModesHeaderViewLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public ModesHeaderViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ModesHeaderViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        // Removes views from any earlier inflate, so a second call does not stack layouts.
        removeAllViewsInLayout();
        if (layoutType == ModesHeaderViewLayout.HeaderLayoutType.HORIZONTAL) {
            inflate(getContext(), R.layout.activity_modes_header_horizontal, this);
            toolTipPointer = findViewById(R.id.tooltip_pointer);
            lowLightNotificationHorizontal = findViewById(R.id.low_light_notification_user_message);
        } else if (layoutType == ModesHeaderViewLayout.HeaderLayoutType.HORIZONTAL_V2) {
            inflate(getContext(), R.layout.activity_modes_header_horizontal_v2, this);
            toolTipPointer = findViewById(R.id.tooltip_pointer);
            lowLightNotificationHorizontal = findViewById(R.id.low_light_notification_user_message);
        } else if (layoutType == ModesHeaderViewLayout.HeaderLayoutType.HORIZONTAL_IN) {
            inflate(getContext(), R.layout.activity_modes_header_horizontal_in, this);
            // This layout gets detached placeholder views so the fields are non-null; the show,
            // cancel and setup paths ignore HORIZONTAL_IN.
            toolTipPointer = new View(getContext());
            lowLightNotificationHorizontal = new View(getContext());
        } else {
            inflate(getContext(), R.layout.activity_modes_header, this);
            lowLightNotification = (com.amazon.mShop.vision.ui.LowLightNotification) findViewById(R.id.modes_header_flash_low_light_message);
        }
        setupLowLightNotification();
    }

    /**
     * Starts the notification GONE and makes a tap hide it. The horizontal layouts call this
     * layout's cancel, while DEFAULT calls the notification view's own cancel.
     */
    private void setupLowLightNotification() {
        if (layoutType == HeaderLayoutType.HORIZONTAL || layoutType == HeaderLayoutType.HORIZONTAL_V2) {
            toolTipPointer.setVisibility(GONE);
            lowLightNotificationHorizontal.setVisibility(GONE);
            lowLightNotificationHorizontal.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        } else if (layoutType == HeaderLayoutType.DEFAULT) {
            lowLightNotification.setVisibility(GONE);
            lowLightNotification.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    lowLightNotification.cancel();
                }
            });
        }
    }

    /**
     * The constructors leave the type null, so this call is what selects a layout. It re-inflates
     * and re-runs setup, leaving new notification views GONE.
     */
    public void setLayoutType(ModesHeaderViewLayout.HeaderLayoutType layoutType) {
        this.layoutType = layoutType;
        init();
        invalidate();
    }

    /**
     * Refuses while disabled after a cancel or while already showing; otherwise starts the fade-in
     * and returns true.
     */
    @Override
    public boolean show() {
        if (!mIsDisabled && !isShowing()) {
            animateIn();
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless showing. Setting the disabled flag before the fade-out stops show from
     * starting again during the 10 second cool-down armed by scheduleEnable.
     */
    @Override
    public void cancel() {
        if (isShowing()) {
            mIsDisabled = true;
            animateOut();
            scheduleEnable();
        }
    }

    /**
     * Only GONE counts as hidden, so the INVISIBLE state set at the start of animateIn already
     * reads as showing and blocks a second show. HORIZONTAL_IN and a null type report false.
     */
    @Override
    public boolean isShowing() {
        if (layoutType == HeaderLayoutType.HORIZONTAL
                || layoutType == ModesHeaderViewLayout.HeaderLayoutType.HORIZONTAL_V2) {
            return lowLightNotificationHorizontal.getVisibility() != GONE;
        } else if (layoutType == HeaderLayoutType.DEFAULT) {
            return lowLightNotification.getVisibility() != GONE;
        }
        return false;
    }

    @Override
    public void reset() {
        mIsDisabled = false;
    }

    /**
     * Views go INVISIBLE first and become VISIBLE only when the fade-in ends.
     */
    private void animateIn() {
        if (layoutType == ModesHeaderViewLayout.HeaderLayoutType.HORIZONTAL
                || layoutType == ModesHeaderViewLayout.HeaderLayoutType.HORIZONTAL_V2) {
            lowLightNotificationHorizontal.setVisibility(INVISIBLE);
            toolTipPointer.setVisibility(INVISIBLE);
        } else if (layoutType == ModesHeaderViewLayout.HeaderLayoutType.DEFAULT) {
            lowLightNotification.setVisibility(INVISIBLE);
        } else {
            return;
        }
        // The animation runs on this whole layout. It is kept in a field so animateOut can cancel
        // a fade-in that is still running.
        mFadeInAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        mFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (layoutType == ModesHeaderViewLayout.HeaderLayoutType.HORIZONTAL
                        || layoutType == ModesHeaderViewLayout.HeaderLayoutType.HORIZONTAL_V2) {
                    lowLightNotificationHorizontal.setVisibility(VISIBLE);
                    toolTipPointer.setVisibility(VISIBLE);
                } else if (layoutType == ModesHeaderViewLayout.HeaderLayoutType.DEFAULT) {
                    lowLightNotification.setVisibility(VISIBLE);
                }
                // For example, a fade-in ending at time T leads to cancel at T + 5000 ms. If the
                // notification was already tapped away, isShowing is false by then and that cancel
                // does nothing.
                scheduleCancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(mFadeInAnimation);

    }

    /**
     * The views go GONE only when the fade-out ends, so isShowing stays true until then.
     */
    private void animateOut() {
        if (mFadeInAnimation != null) {
            mFadeInAnimation.cancel();
        }

        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (layoutType == ModesHeaderViewLayout.HeaderLayoutType.HORIZONTAL
                        || layoutType == ModesHeaderViewLayout.HeaderLayoutType.HORIZONTAL_V2) {
                    lowLightNotificationHorizontal.setVisibility(GONE);
                    toolTipPointer.setVisibility((GONE));
                } else if (layoutType == ModesHeaderViewLayout.HeaderLayoutType.DEFAULT) {
                    lowLightNotification.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(fadeOut);
    }

    private void scheduleCancel() {
        // Each call starts its own timer, which is never kept or stopped, so it fires even after a
        // layout change.
        CountDownTimer countDownTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Hides the notification, not this timer
                ModesHeaderViewLayout.this.cancel();
            }
        };
        countDownTimer.start();
    }

    private void scheduleEnable() {
        // A 10000 ms cool-down after cancel, twice the 5000 ms auto-hide delay.
        final int TIMEOUT = 10000;
        CountDownTimer countDownTimer = new CountDownTimer(TIMEOUT, TIMEOUT) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (mIsDisabled) {
                    reset();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Selects which header layout init inflates; only HORIZONTAL, HORIZONTAL_V2 and DEFAULT get
     * the notification show and hide behaviour in this class.
     */
    public enum HeaderLayoutType {
        DEFAULT,
        HORIZONTAL,
        HORIZONTAL_IN,
        HORIZONTAL_V2
    }
}
