package com.amazon.vsearch.modes.ui.taptostart;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.vsearch.modes.R;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.ui.animutils.TapToStartAnimationUtil;

/**
 * Layout of the TapToStartButton for the T3 experience treatment
 */
public class TapToStartButtonLayoutT3 extends TapToStartButtonLayout implements TapToStartButtonUIStateListener {

    private View mView;
    private TextView mTapToStartTextT3;
    private ImageView mTapToStartWhiteBaseT3;

    private TapToStartAnimationUtil mAnimationUtil;
    private TapToStartButtonClickListener mButtonClickListener;

    private boolean mTapToStartClicked = false;
    private Context mContext;

    public TapToStartButtonLayoutT3(Context context) {
        this(context, null);
    }

    public TapToStartButtonLayoutT3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapToStartButtonLayoutT3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Inflation depends on mContext, so it is assigned first.
        initTapToStartButton();
    }

    /**
     * Initalizes and configures the TapToStartButton
     */
    private void initTapToStartButton() {
        mView = View.inflate(mContext, R.layout.tap_to_start_button_layout_t3, null);
        addView(mView);
        initOnClickListeners();
    }

    /**
     * Attach a button click listener.
     */
    public void attachListener(TapToStartButtonClickListener tapToStartButtonClickListener) {
        // Survives stop() because it lives on this layout, not on the inflated view.
        mButtonClickListener = tapToStartButtonClickListener;
    }

    /**
     * Attach onClickListener functionality to the TapToStartButton
     */
    public void initOnClickListeners() {
        mTapToStartTextT3 = mView.findViewById(R.id.tap_to_start_text_t3);
        mTapToStartWhiteBaseT3 = mView.findViewById(R.id.tap_to_start_btn_white_base_t3);
        View mWhiteBG = mView.findViewById(R.id.tap_to_start_btn_white_bg_t3);
        View mGradientBG = mView.findViewById(R.id.tap_to_start_btn_gradient_bg_t3);
        View mRectBG = mView.findViewById(R.id.tap_to_start_btn_gradient_rect_bg_t3);
        View mBounceAnimationLayout = mView.findViewById(R.id.bounce_animation_layout_t3);
        mAnimationUtil = new TapToStartAnimationUtil(mContext, mGradientBG, mWhiteBG, mRectBG, mBounceAnimationLayout);

        // Found through this layout. After stop() the old tree is gone, so the new button is
        // found.
        View mTapToStartButton = findViewById(R.id.tap_to_start_btn_t3);
        mTapToStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state flag and visuals change before the callback runs. The callback has no
                // null check, so attachListener must be called first.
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
        // Exposes the button through the base-class field read by getTapToStartButton().
        this.mTapToStartButton = mTapToStartButton;
    }

    /**
     * Perform the transition from the TapToStart state.
     */
    private void animateButtonStartState() {
        mTapToStartClicked = true;
        // This variant has no progress bar. getTapToStartProgressBar() is not overridden and
        // returns the base-class null.
        mTapToStartTextT3.setVisibility(View.GONE);
        mTapToStartWhiteBaseT3.setVisibility(View.GONE);
        AnimatorSet mTapToStartOnStart = mAnimationUtil.getTapToStartOnStartAnimation();
        mTapToStartOnStart.start();
    }


    /**
     * Perform the transition from the TapToStop state.
     */
    private void animateButtonStopState() {
        mTapToStartClicked = false;
        mTapToStartTextT3.setVisibility(View.VISIBLE);
        mTapToStartWhiteBaseT3.setVisibility(View.VISIBLE);
        AnimatorSet mTapToStartOnStop = mAnimationUtil.getTapToStartOnStopAnimation();
        mTapToStartOnStop.start();
    }

    /**
     * Sets the TapToStartButton to reflect a start in the Modes state.
     */
    @Override
    public void setUIToStartState() {
        // Changes appearance and flag without logging or notifying the listener.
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
        // Rebuilds the views from the layout resource, dropping any visibility or animation state
        // left on the old tree.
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
}
