package com.amazon.vsearch.modes.ui.taptostart;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.vsearch.modes.R;
import com.amazon.vsearch.modes.metrics.productsearch.ProductSearchMetricsLogger;
import com.amazon.vsearch.modes.ui.animutils.TapToStartAnimationUtil;

/**
 * This class holds the code required to maintain the Tap To Start Button UI and its animations.
 * This represents the text-free UI.
 */
public class TapToStartButtonLayoutC extends TapToStartButtonLayout
        implements TapToStartButtonUIStateListener {

    /**
     * Root of the inflated button tree. stop() swaps it for a new tree so the old one can be
     * removed.
     */
    private View mView;

    /**
     * Utility to handle the animations.
     */
    private TapToStartAnimationUtil mAnimationUtil;

    /**
     * To provide a callback when there is a Tap to Start button click.
     */
    private TapToStartButtonClickListener mButtonClickListener;

    /**
     * Whether the button is in its started state.
     */
    private boolean mTapToStartClicked = false;

    private Context mContext;

    public TapToStartButtonLayoutC(final Context context, final AttributeSet attrs,
                                   final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before initTapToStartButton, because the layout is inflated with this
        // context.
        this.mContext = context;
        initTapToStartButton();
    }

    public TapToStartButtonLayoutC(final Context context) {
        // Chains to the three-argument constructor, so every constructor inflates the button.
        this(context, null);
    }

    public TapToStartButtonLayoutC(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This initializes the Tap To Start button UI and its click listeners.
     */
    private void initTapToStartButton() {
        mView = View.inflate(mContext, R.layout.tap_to_start_button_layout_c, null);
        // Added before initOnClickListeners so that findViewById on this layout can reach the
        // button.
        addView(mView);
        initOnClickListeners();
    }

    /**
     * A method for receiving a callback when there is an event on the tap to start button.
     * @param tapToStartButtonClickListener listener instance
     */
    public void attachListener(final TapToStartButtonClickListener
            tapToStartButtonClickListener) {
        this.mButtonClickListener = tapToStartButtonClickListener;
    }

    /**
     * Used to initialize different views in the base layout.
     */
    public void initOnClickListeners() {
        final View whiteBgButtonView = mView.findViewById(R.id.tap_to_start_btn_white_bg);
        final View gradientBgView = mView.findViewById(R.id.tap_to_start_btn_gradient_bg);
        final View gradientRectBgView = mView.findViewById(R.id.tap_to_start_btn_gradient_rect_bg);
        final View bounceAnimationView = mView.findViewById(R.id.bounce_animation_layout);

        //Initialize the animation utility
        mAnimationUtil = new TapToStartAnimationUtil(mContext, gradientBgView, whiteBgButtonView,
                gradientRectBgView, bounceAnimationView);

        // Looked up on this layout rather than on mView. This works only because mView is already
        // a child.
        final View tapToStartBtn = findViewById(R.id.tap_to_start_btn);
        tapToStartBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // attachListener must be called before the first tap, since the listener is called
                // without a null check.
                if (!mTapToStartClicked) {
                    ProductSearchMetricsLogger.getInstance().logTapToStartSelected();
                    // The state flips before the callback, so the listener already sees the new
                    // isTapToStartButtonInInitialState() value.
                    animateButtonStartState();
                    mButtonClickListener.onTapToStartStarted();
                }
                else {
                    ProductSearchMetricsLogger.getInstance().logTapToStopSelected();
                    animateButtonStopState();
                    mButtonClickListener.onTapToStartStopped();
                }
            }
        });

        mTapToStartButton = tapToStartBtn;
    }

    /**
     * To animate the Button UI to START state.
     */
    private void animateButtonStartState() {
        mTapToStartClicked = true;
        final AnimatorSet tapToStartOnStartAnimatorSet = mAnimationUtil.getTapToStartOnStartAnimation();
        tapToStartOnStartAnimatorSet.start();
    }

    /**
     * To animate the Button UI to STOP state.
     */
    private void animateButtonStopState() {
        mTapToStartClicked = false;
        final AnimatorSet tapToStartOnStopAnimatorSet = mAnimationUtil.getTapToStartOnStopAnimation(true);
        tapToStartOnStopAnimatorSet.start();
    }

    /**
     * Setting the UI to START State.
     */
    @Override
    public void setUIToStartState() {
        // Changes state and visuals only. No metric is logged and the click listener is not
        // notified.
        animateButtonStartState();
    }

    @Override
    public void setUIToStopState() {
        animateButtonStopState();
    }

    /**
     * Clears the state of the UI by re-inflating the button layout.
     */
    public void stop() {
        // Re-inflation builds a new button and animation util, so views taken earlier from
        // getTapToStartButton go stale. The attached listener is kept.
        mTapToStartClicked = false;
        removeView(mView);
        initTapToStartButton();
    }

    /**
     * To let external systems know that the button UI is in its Initial state.
     */
    public boolean isTapToStartButtonInInitialState() {
        return !mTapToStartClicked;
    }

}
