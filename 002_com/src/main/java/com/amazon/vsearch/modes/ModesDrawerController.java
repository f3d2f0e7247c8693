/*
 * Drives the bottom-sheet drawer of mode choices over the activity. It finds the drawer's views by
 * id, sizes the sheet, and reacts to the behavior's state and slide callbacks by adjusting the
 * scrim, handle arrow, hint animation and onboarding text. It also forwards drawer events to the
 * activity's ModesManager. The constructor needs the activity's layout to be set already.
 * initialize must run before hide, onBackPressed, isDrawerExpanded, onModeSwitch or a hint tap,
 * since all of them use the behavior it creates. Mode switches are saved to preferences and logged
 * as metrics.
 */
package com.amazon.vsearch.modes;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.amazon.vsearch.modes.listeners.ModesCommonListeners;
import com.amazon.vsearch.modes.listeners.ModesDrawerListener;
import com.amazon.vsearch.modes.metrics.ModesMetrics;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.ui.BottomSheetBehavior;
import com.amazon.vsearch.modes.ui.ModesHeaderView;
import com.amazon.vsearch.modes.util.ModesPreference;

/**
 * The BottomSheet widget that hosts the mode selection view added to the bottom of the activity.
 */
public class ModesDrawerController implements View.OnClickListener {
    private ModesManager mModesManager;
    private ModesDrawerListener mDrawerListener;
    private BottomSheetBehavior<View> mBehavior;
    private View mHintView;
    private View mHintTextView;
    private View mArrowView;
    private View mOnBoardingTextView;
    private View mAnimationView;
    private View mScrimView;

    /**
     * While true, the state callback snaps any drag straight back to collapsed.
     */
    private boolean mIsFLPShowing = false;

    public ModesDrawerController(ModesDrawerListener drawerListener) {
        mDrawerListener = drawerListener;
        // The listener's activity must implement ModesCommonListeners, or this cast throws
        // ClassCastException.
        mModesManager = ((ModesCommonListeners) mDrawerListener.getActivity()).getModesManager();
        initViews();
    }

    /**
     * While the failure landing page shows, dragging the drawer is left to it.
     */
    public void setIsFLPShowing(boolean isFLPShowing) {
        mIsFLPShowing = isFLPShowing;
    }

    private void initViews() {
        Activity activity = mDrawerListener.getActivity();
        mHintView = activity.findViewById(R.id.hint_to_swipe_up);
        mHintTextView = activity.findViewById(R.id.drawer_swipe_hint_text_view);
        mAnimationView = activity.findViewById(R.id.drawer_animation_view);
        mArrowView = activity.findViewById(R.id.bottomsheet_handle);
        mScrimView = activity.findViewById(R.id.drawer_scrim);

        mHintTextView.setVisibility(View.VISIBLE);
        // The handle arrow stays hidden until showDrawerHintText or a slide shows it.
        mArrowView.setVisibility(View.INVISIBLE);

        mHintView.setOnClickListener(this);
        mOnBoardingTextView = activity.findViewById(R.id.drawer_on_boarding_text);
        updateScrim(0); // Initialize scrim as invisible
    }

    /**
     * Initialize the bottom drawer. The full expanding of the drawer will be done upon the global layout change is
     * finished.
     *
     * @param initialExpand              whether the drawer should be initiated as in expand state and ready for the very first onBoarding.
     * @param initialExpandNotOnBoarding whether the drawer should be initiated as in expand state without onBoarding.
     */
    public void initialize(boolean initialExpand, boolean initialExpandNotOnBoarding) {
        // Either expand flag sets the manager's no-modes status, which the drawer fragment checks
        // later.
        mModesManager.setNoModesStatus(initialExpand || initialExpandNotOnBoarding);
        Activity activity = mDrawerListener.getActivity();
        final View drawerView = activity.findViewById(R.id.modes_drawer);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Takes the longer screen side so the height is the same in either orientation. For
        // example, 1080x1920 gives 1920, so the sheet is set to 1728 px.
        int heightOfScreen = Math.max(displaymetrics.heightPixels, displaymetrics.widthPixels);

        int minHeight = (int) (0.9f * heightOfScreen);

        ViewGroup.LayoutParams layoutParams = drawerView.getLayoutParams();
        layoutParams.height = minHeight;

        mBehavior = BottomSheetBehavior.from(drawerView);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                // This check comes before the plain dragging case, so while the failure page
                // shows, a drag collapses the sheet instead of only marking the drawer touched.
                if (BottomSheetBehavior.STATE_DRAGGING == newState && mIsFLPShowing) {
                    mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    showDrawerHintText(true, 0.0f);
                } else if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                    // 128 is the scrim alpha onSlide reaches at offset 1, and fade value 0 is what
                    // onSlide's clamp yields there, so the settled state matches the animation.
                    updateScrim(128);
                    mModesManager.onDrawerFadeUpdate(0);
                    mModesManager.onDrawerExpanded();
                    ModesMetricsWrapper.logCurrentModeDisplayedModeSheet();
                } else if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                    updateScrim(0);
                    mModesManager.onDrawerCollapsed();
                    mOnBoardingTextView.setVisibility(View.GONE);
                    ModesMetrics.getInstance().logModesSheetDismissed();
                } else if (BottomSheetBehavior.STATE_DRAGGING == newState) {
                    mModesManager.updateDrawerTouched();
                }
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset, boolean isUp) {
                // Rotates the handle from 0° at offset 0 to 180° at offset 1; negative offsets
                // turn it the other way.
                mArrowView.setRotation(180f * slideOffset);
                // Scrim alpha scales linearly and is floored at 0 for negative offsets. For
                // example, offset 0.5 gives 64.
                int alpha = slideOffset < 0 ? 0 : (int) (128f * slideOffset);
                updateScrim(alpha);

                if (initialExpand) {
                    // The onboarding text stays invisible over the lower half of the slide and
                    // fades in over the upper half: 0.5 gives 0, 0.75 gives 0.5, and 1.0 gives 1.
                    float textAlpha = slideOffset * 2f - 1f;
                    if (textAlpha < 0) textAlpha = 0.0f;
                    mOnBoardingTextView.setAlpha(textAlpha);
                }
                // The hint animation shows only while moving up below the halfway point; otherwise
                // the arrow shows instead.
                if (isUp && slideOffset < 0.5f) {
                    showDrawerHintText(true, slideOffset);
                } else {
                    showDrawerHintText(false, slideOffset);
                }

                // The fade value goes from 1 at offset 0 down to 0 at offset 0.8, clamped to [0,
                // 1]. For example, 0.4 gives 0.5, and 1.0 gives -0.25, which clamps to 0.
                float alpha2clamp = 1 - slideOffset * 1.25f;
                alpha2clamp = Math.min(Math.max(0, alpha2clamp), 1);

                mModesManager.onDrawerFadeUpdate(alpha2clamp);
            }
        });

        if (!initialExpand && !initialExpandNotOnBoarding) {
            // Start collapsed
            if (mBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        } else {
            // Initial expand
            mModesManager.updateDrawerTouched();
            mModesManager.onDrawerHideModesTitle();
            // Expanding waits for the next global layout, after the new height is applied. The
            // listener removes itself, so this happens once.
            drawerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    mOnBoardingTextView.setVisibility(initialExpandNotOnBoarding ? View.GONE : View.VISIBLE);
                    // removeOnGlobalLayoutListener exists from API 16; older versions only offer
                    // removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        drawerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        drawerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });

            if (activity instanceof ModesHeaderView) {
                final View exitBtn = ((ModesHeaderView) activity).getExitImageView();
                if (null != exitBtn) {
                    // With an initial expand, the header's exit image starts fully transparent.
                    exitBtn.setAlpha(0.0f);
                }
            }
        }
    }

    /**
     * Update the background scrim.
     *
     * @param alpha the alpha.
     */
    private void updateScrim(final int alpha) {
        // Sets the alpha of the scrim's background drawable, whose range is 0 to 255; this class
        // passes 0 to 128.
        mScrimView.getBackground().setAlpha(alpha);
    }

    /**
     * Show drawer hint text.
     *
     * @param isShow      if true, show drawer hint text.
     * @param slideOffset the slide ratio.
     */
    private void showDrawerHintText(boolean isShow, float slideOffset) {
        mAnimationView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        if (isShow)
            mAnimationView.setAlpha(1f - slideOffset * 2f);
        // The hint animation and the arrow always take opposite visibility.
        mArrowView.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Hide the bottom sheet drawer.
     */
    public void hide() {
        mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // The arrow is set to GONE, but a later slide that calls showDrawerHintText with false
        // makes it visible again.
        mArrowView.setVisibility(View.GONE);
    }

    /**
     * Handle back press.
     *
     * @return whether the back press is consumed
     */
    public boolean onBackPressed() {
        boolean isBackPressed = false;
        // Back is consumed only when the sheet is fully expanded; in any other state the caller
        // handles it.
        if (isDrawerExpanded()) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            isBackPressed = true;
        }
        return isBackPressed;
    }

    public boolean isDrawerExpanded() {
        return (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED);
    }

    public void onModeSwitch(Mode selectedMode) {
        // collapse the bottom sheet
        if (isDrawerExpanded()) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        // The chosen mode's name is stored even when the drawer was already collapsed.
        ModesPreference.putSelectedMode(mDrawerListener.getActivity(), selectedMode.getModeName());
        ModesMetrics.getInstance().logModesSheetSelected(selectedMode.getMetricsKey());
    }

    @Override
    public void onClick(View v) {
        if (v == mHintView) {
            // A tap expands the sheet only from collapsed and only while the manager reports the
            // drawer idle. A tap collapses it from expanded, and taps in any other state do
            // nothing.
            if (mBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED && ModesManager.isDrawerStatusIdle()) {
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                mModesManager.updateDrawerTouched();
            } else if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }

    public static void animationWithAction(View view, final Runnable runnable) {
        // Does nothing if either argument is null. Otherwise it dims the view from full to half
        // alpha over 200 ms on a hardware layer and runs the action at the end, leaving the view
        // at 0.5 alpha.
        if (view == null || null == runnable) return;
        view.setAlpha(1.0f);
        view.animate().alpha(0.5f).withLayer().setDuration(200).setStartDelay(0).withEndAction(runnable);
    }
}
