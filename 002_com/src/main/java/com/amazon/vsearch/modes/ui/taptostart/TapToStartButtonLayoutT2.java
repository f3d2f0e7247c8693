/*
 * Builds the T2 tap-to-start button by inflating its layout into this FrameLayout, finding its
 * child views and wiring a click handler that toggles between start and stop. The single flag
 * mTapToStartClicked drives every transition. A click while it is false logs a start metric, shows
 * the progress views and calls onTapToStartStarted, and a click while it is true does the reverse
 * and calls onTapToStartStopped. setUIToStartState and setUIToStopState run the same transitions
 * from outside without logging or notifying the listener. stop rebuilds the whole view tree so the
 * button returns to its first look.
 */
package com.amazon.vsearch.modes.ui.taptostart;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.vsearch.modes.R;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.ui.animutils.TapToStartAnimationUtil;

/**
 * Layout of the TapToStartButton for the T2 experience treatment
 */
public class TapToStartButtonLayoutT2 extends TapToStartButtonLayout implements TapToStartButtonUIStateListener {

    /**
     * Root of the inflated layout. stop removes it and initTapToStartButton replaces it, so each
     * view field below is fetched again from the new tree.
     */
    private View mView;
    private TextView mTapToStartTextT2;

    /**
     * Given to TapToStartAnimationUtil as its white background view, and also hidden and shown
     * directly by the start and stop transitions.
     */
    private ImageView mTapToStartWhiteBGT2;

    private ImageView mTapToStartWhiteBaseT2;
    private ImageView mTapToStartProgressWhiteBaseT2;

    private ProgressBar mTapToStartProgressBarT2;
    private ProgressBar mTapToStartProgressBarBGT2;

    private TapToStartAnimationUtil mAnimationUtil;
    private TapToStartButtonClickListener mButtonClickListener;

    /**
     * False means the initial tap-to-start look. It decides which branch a click takes and what
     * isTapToStartButtonInInitialState reports.
     */
    private boolean mTapToStartClicked = false;
    private Context mContext;

    public TapToStartButtonLayoutT2(Context context) {
        this(context, null);
    }

    public TapToStartButtonLayoutT2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapToStartButtonLayoutT2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initTapToStartButton();
    }

    /**
     * Initalizes and configures the TapToStartButton
     */
    private void initTapToStartButton() {
        // Inflated with a null parent, so layout params on the XML root are not applied, and
        // addView then gives the root this FrameLayout's default params.
        mView = View.inflate(mContext, R.layout.tap_to_start_button_layout_t2, null);
        addView(mView);
        // Must run after addView, because the button lookup inside it searches this layout's own
        // tree, not mView.
        initOnClickListeners();
    }

    /**
     * Attach a button click listener.
     */
    public void attachListener(TapToStartButtonClickListener tapToStartButtonClickListener) {
        // Must be set before the first click, since the click handler calls this listener without
        // a null check.
        mButtonClickListener = tapToStartButtonClickListener;
    }

    /**
     * Attach onClickListener functionality to the TapToStartButton
     */
    public void initOnClickListeners() {
        mTapToStartTextT2 = mView.findViewById(R.id.tap_to_start_text_t2);
        mTapToStartWhiteBGT2 = mView.findViewById(R.id.tap_to_start_btn_white_bg_t2);
        mTapToStartWhiteBaseT2 = mView.findViewById(R.id.tap_to_start_btn_white_base_t2);
        mTapToStartProgressWhiteBaseT2 = mView.findViewById(R.id.tap_to_start_btn_progress_white_base_t2);
        mTapToStartProgressBarBGT2 = mView.findViewById(R.id.circle_progress_bar_background_t2);
        mTapToStartProgressBarT2 = mView.findViewById(R.id.circle_progress_bar_t2);
        View mGradientBG = mView.findViewById(R.id.tap_to_start_btn_gradient_bg_t2);
        View mRectBG = mView.findViewById(R.id.tap_to_start_btn_gradient_rect_bg_t2);
        View mBounceAnimationLayout = mView.findViewById(R.id.bounce_animation_layout_t2);
        // Created anew on each initialization, so the animations always act on the views of the
        // current tree.
        mAnimationUtil = new TapToStartAnimationUtil(mContext, mGradientBG, mTapToStartWhiteBGT2, mRectBG, mBounceAnimationLayout);

        View mTapToStartButton = findViewById(R.id.tap_to_start_btn_t2);
        mTapToStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the flag false, a first click logs start, sets the flag true and notifies
                // started. A second click logs stop, sets the flag false and notifies stopped.
                if (!mTapToStartClicked) {
                    ModesMetricsWrapper.logTapToStartSelected();
                    animateButtonStartState();
                    mButtonClickListener.onTapToStartStarted();
                } else {
                    ModesMetricsWrapper.logTapToStopSelected();
                    animateButtonStopState();
                    mButtonClickListener.onTapToStartStopped();
                }
            }
        });
        this.mTapToStartButton = mTapToStartButton;
    }

    /**
     * Perform the transition from the TapToStart state.
     */
    private void animateButtonStartState() {
        mTapToStartClicked = true;
        // Hides the label and both white base layers, then shows the progress white base and the
        // two progress bars before the start animation runs.
        mTapToStartTextT2.setVisibility(View.GONE);
        mTapToStartWhiteBaseT2.setVisibility(View.GONE);
        mTapToStartWhiteBGT2.setVisibility(View.GONE);
        mTapToStartProgressWhiteBaseT2.setVisibility(View.VISIBLE);
        mTapToStartProgressBarBGT2.setVisibility(View.VISIBLE);
        mTapToStartProgressBarT2.setVisibility(View.VISIBLE);
        AnimatorSet mTapToStartOnStart = mAnimationUtil.getTapToStartOnStartAnimation();
        mTapToStartOnStart.start();
    }


    /**
     * Perform the transition from the TapToStop state.
     */
    private void animateButtonStopState() {
        mTapToStartClicked = false;
        // Exactly reverses the start visibility changes, so repeated toggles always return to the
        // same set of visible views.
        mTapToStartTextT2.setVisibility(View.VISIBLE);
        mTapToStartWhiteBGT2.setVisibility(View.VISIBLE);
        mTapToStartWhiteBaseT2.setVisibility(View.VISIBLE);
        mTapToStartProgressWhiteBaseT2.setVisibility(View.GONE);
        mTapToStartProgressBarBGT2.setVisibility(View.GONE);
        mTapToStartProgressBarT2.setVisibility(View.GONE);
        AnimatorSet mTapToStartOnStop = mAnimationUtil.getTapToStartOnStopAnimation();
        mTapToStartOnStop.start();
    }

    /**
     * Sets the TapToStartButton to reflect a start in the Modes state.
     */
    @Override
    public void setUIToStartState() {
        // Unlike a click, this neither logs a metric nor calls the click listener.
        animateButtonStartState();
    }

    /**
     * Sets the TapToStartButton to reflect a stop in the Modes state.
     */
    @Override
    public void setUIToStopState() {
        animateButtonStopState();
    }

    /**
     * Resets the TapToStartButton UI to the intial UI state before the start of any animations
     */
    @Override
    public void stop() {
        // Clearing the flag and inflating afresh discards all visibility and animation changes.
        // mButtonClickListener is not cleared, so the listener does not need to be attached again.
        mTapToStartClicked = false;
        removeView(mView);
        initTapToStartButton();
    }

    /**
     * Returns whether the TapToStartButton is in the base state
     *
     * @return is the button in the base state
     */
    @Override
    public boolean isTapToStartButtonInInitialState() {
        return !mTapToStartClicked;
    }


    /**
     * Returns the instance of the ProgressBar shown inside the button
     * @return ProgressBar of the button
     */
    @Override
    public ProgressBar getTapToStartProgressBar() {
        // Fetched again after each stop, so a reference taken earlier points into the removed
        // tree.
        return mTapToStartProgressBarT2;
    }
}
