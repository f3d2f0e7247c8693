package com.amazon.vsearch.modes.ui.taptostart;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.vsearch.modes.R;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.ui.animutils.TapToStartAnimationUtil;

/**
 * Layout of the TapToStartButton for the T1 experience treatment
 */
public class TapToStartButtonLayoutT1 extends TapToStartButtonLayout implements TapToStartButtonUIStateListener {

    private View mView;
    private TextView mTapToStartTextT1;

    private ProgressBar mTapToStartProgressBarT1;
    private ProgressBar mTapToStartProgressBarBGT1;

    private TapToStartAnimationUtil mAnimationUtil;
    private TapToStartButtonClickListener mButtonClickListener;

    private boolean mTapToStartClicked = false;
    private Context mContext;

    public TapToStartButtonLayoutT1(Context context) {
        this(context, null);
    }

    public TapToStartButtonLayoutT1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapToStartButtonLayoutT1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // mContext must be assigned before this call because inflation uses it.
        initTapToStartButton();
    }

    /**
     * Initalizes and configures the TapToStartButton
     */
    private void initTapToStartButton() {
        mView = View.inflate(mContext, R.layout.tap_to_start_button_layout_t1, null);
        addView(mView);
        initOnClickListeners();
    }

    /**
     * Attach a button click listener.
     */
    public void attachListener(TapToStartButtonClickListener tapToStartButtonClickListener) {
        // The listener is stored on this layout rather than on the inflated view, so it survives
        // the re-inflation done by stop().
        mButtonClickListener = tapToStartButtonClickListener;
    }

    /**
     * Attach onClickListener functionality to the TapToStartButton
     */
    public void initOnClickListeners() {
        mTapToStartTextT1 = mView.findViewById(R.id.tap_to_start_text_t1);
        mTapToStartProgressBarBGT1 = mView.findViewById(R.id.circle_progress_bar_background_t1);
        mTapToStartProgressBarT1 = mView.findViewById(R.id.circle_progress_bar_t1);
        View mWhiteBG = mView.findViewById(R.id.tap_to_start_btn_white_bg_t1);
        View mGradientBG = mView.findViewById(R.id.tap_to_start_btn_gradient_bg_t1);
        View mRectBG = mView.findViewById(R.id.tap_to_start_btn_gradient_rect_bg_t1);
        View mBounceAnimationLayout = mView.findViewById(R.id.bounce_animation_layout_t1);
        mAnimationUtil = new TapToStartAnimationUtil(mContext, mGradientBG, mWhiteBG, mRectBG, mBounceAnimationLayout);

        // Looked up through this layout rather than mView. stop() removes the old view before
        // re-inflating, so only the fresh button can match.
        View mTapToStartButton = findViewById(R.id.tap_to_start_btn_t1);
        mTapToStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag and animation change before the listener runs, so the listener already
                // sees the new state. The listener is called without a null check, so
                // attachListener must come first.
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
        // The local variable hides the inherited field; this publishes the button to
        // getTapToStartButton().
        this.mTapToStartButton = mTapToStartButton;
    }

    /**
     * Perform the transition from the TapToStart state.
     */
    private void animateButtonStartState() {
        mTapToStartClicked = true;
        mTapToStartTextT1.setVisibility(View.GONE);
        mTapToStartProgressBarBGT1.setVisibility(View.VISIBLE);
        mTapToStartProgressBarT1.setVisibility(View.VISIBLE);
        AnimatorSet mTapToStartOnStart = mAnimationUtil.getTapToStartOnStartAnimation();
        mTapToStartOnStart.start();
    }


    /**
     * Perform the transition from the TapToStop state.
     */
    private void animateButtonStopState() {
        mTapToStartClicked = false;
        mTapToStartTextT1.setVisibility(View.VISIBLE);

        mTapToStartProgressBarBGT1.setVisibility(View.GONE);
        mTapToStartProgressBarT1.setVisibility(View.GONE);
        AnimatorSet mTapToStartOnStop = mAnimationUtil.getTapToStartOnStopAnimation();
        mTapToStartOnStop.start();
    }

    /**
     * Sets the TapToStartButton to reflect a start in the Modes state.
     */
    @Override
    public void setUIToStartState() {
        // Changes the visuals and the flag only. No metric is logged and no listener is notified,
        // unlike a tap.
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
        // Discards every visibility change and running animation target by inflating a new view
        // tree. Any view reference handed out earlier, such as the progress bar, no longer belongs
        // to the layout.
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
        // Returns a different instance after each stop(), because stop() re-inflates the views.
        return mTapToStartProgressBarT1;
    }
}
