package com.amazon.mShop.contextualActions.saveFab.toast;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.mShop.contextualActions.ContextualActionsMetricNames;
import com.amazon.mShop.contextualActions.ContextualActionsMetricsLogger;
import com.amazon.mShop.contextualActions.ContextualActionsUtil;
import com.amazon.mShop.contextualActions.FabContainerViewGroup;
import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.fabView.FabViewOutlineProvider;

/**
 * WishList CardView that contains custom layouts to be prepared and presented. It defines UI Shadow
 * and its position from the right saveFAB. It then animates in and out as desired.
 */
class SaveToastCardView extends CardView {
    /**
     * The card adds itself to this container and removes itself from it when fading out.
     */
    private FabContainerViewGroup mContainerLayout;
    // Used to log impressions
    private int mLayoutId;

    /**
     * Parameterized Constructor CardView constructor for card with
     * @param context The context
     * @param containerLayout Relative layout/Container that host this card view
     */
    public SaveToastCardView(Context context, FabContainerViewGroup containerLayout) {
        super(context);
        mContainerLayout = containerLayout;
    }

    FabContainerViewGroup getContainerLayout() {
        return mContainerLayout;
    }

    /**
     * Prepare the new wish list view which will be placed by the heart button, using the
     * dedicated layout passed to it and add it to the container
     * @param layoutId Custom layout for the toast
     */
    public void prepareToastFromLayout(int layoutId) {
        mLayoutId = layoutId; // to be used for logging impressions

        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false so the layout takes its params from this card but is
        // only attached by the explicit addView below.
        ConstraintLayout constraintLayout =
                (ConstraintLayout) inflater.inflate(layoutId, this, false);

        // adding shadow as UI
        this.addElevationShadow(layoutId);
        setBackgroundColor(context.getResources().getColor(R.color.transparent));
        setId(R.id.save_toast_card_view);
        addView(constraintLayout);
        // Must run last: it sets RelativeLayout params and zero alpha before attaching, and
        // onSizeChanged relies on both.
        addToastViewToContainer(layoutId);
    }

    /**
     * To append the text to the toast view.
     * @param content - string text to be added to the toast's text view
     */
    public void appendText(SpannableString content) {
        if (!TextUtils.isEmpty(content)) {
            TextView textview = findViewById(R.id.saved_to_wish_list_text_view);

            if (textview != null) {
                textview.setText(content);
            }
        }
   }

    /**
     * For animating the newly added fab view
     * @param translationY - Y-offset for the view
     * @param fadeEffect - 1.0 to fading it in
     */
    public void animateFabToast(float translationY, float fadeEffect) {
        Context context = getContext();

        // translationY is in dp and moves the card relative to its current offset; alpha is
        // absolute. With fadeEffect 0 the card removes itself when the 200 ms animation ends; with
        // any other value an impression is logged, only for the two known layouts.
        ViewPropertyAnimator animator = this.animate();
        Interpolator toastInterpolator =
                PathInterpolatorCompat.create(0.4f, 0.0f, 0.6f, 1.0f); // feels-like easeInOut
        animator.setInterpolator(toastInterpolator);
        animator.setDuration(200L);
        animator.translationYBy(ContextualActionsUtil.dpToPx(context, translationY));
        animator.alpha(fadeEffect);
        animator.withEndAction(() -> {
            // Exact float comparison: only a target alpha of 0 removes the view.
            if (fadeEffect == 0) {
                mContainerLayout.removeView(SaveToastCardView.this);
            } else {
                // If the view becomes visible, we use this hook to log its impression.
                if (mLayoutId == R.layout.save_fab_toast_layout) {
                    ContextualActionsMetricsLogger.getInstance().logRefMarkerWithCXISuffix(
                            ContextualActionsMetricNames.SAVE_FAB_TOAST_IMPRESSION);
                }
                if (mLayoutId == R.layout.save_fab_error_toast_layout) {
                    ContextualActionsMetricsLogger.getInstance().logRefMarkerWithCXISuffix(
                            ContextualActionsMetricNames.SAVE_FAB_ERROR_TOAST_IMPRESSION);
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw != 0 || oldh != 0) {
            return;
        }

        int additionalMargin = computeAdditionalRightMargin(w);
        // The cast holds because prepareLayoutParamsForView set RelativeLayout params before the
        // card was added.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Added on top of the current right margin rather than replacing it, only on the first
        // size change.
        layoutParams.rightMargin += additionalMargin;

        setLayoutParams(layoutParams);
        // Posted so the fade-in starts after the current layout pass; the card moves up 10dp while
        // going to full alpha.
        post(() -> {
            invalidate();
            requestLayout();

            // fade in when the actual width has been computed
            animateFabToast(-10, 1);
        });
    }

    /**
     * Sets an outline provider for the shadow, with a corner radius depending on the layout
     * @param layoutId resource layout id of the Card View
     */
    void addElevationShadow(int layoutId) {
        Context context = getContext();
        // The success toast gets a 22dp corner radius; every other layout gets 8dp.
        if (layoutId == R.layout.save_fab_toast_layout) {
            setOutlineProvider(new FabViewOutlineProvider(ContextualActionsUtil.dpToPx(context, 22)));
        } else {
            setOutlineProvider(new FabViewOutlineProvider(ContextualActionsUtil.dpToPx(context, 8)));
        }
    }

    void addToastViewToContainer(int layoutId) {
        FabContainerViewGroup containerView = getContainerLayout();

        // Remove the existing view if it already exists.
        if (containerView.findViewById(R.id.save_toast_card_view) != null) {
            containerView.removeView(containerView.findViewById(R.id.save_toast_card_view));
        }

        prepareLayoutParamsForView();
        // The card starts invisible; onSizeChanged fades it in once its width is known.
        setAlpha(0f);
        containerView.addView(this);
    }

    void prepareLayoutParamsForView() {
        Context context = getContext();
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ContextualActionsUtil.dpToPx(context, 15); // adding 15 as margin
        layoutParams.leftMargin = ContextualActionsUtil.dpToPx(context, 15);
        // The negative bottom margin lets the card extend 10dp below the save button's bottom
        // edge.
        layoutParams.bottomMargin = ContextualActionsUtil.dpToPx(context, -10);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.contextual_actions_save_fab_button);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.contextual_actions_save_fab_button);
        setLayoutParams(layoutParams);
    }

    /*
      Computes an additional right margin for the toast view so that it doesn't go under the
      SaveFAB. For CXI the toast centre is measured against 37.5% of the screen width, otherwise
      against the middle of the screen. Returns 0 when the toast doesn't fit the available width.
     */
    int computeAdditionalRightMargin(int width) {
        Context context = getContext();

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // x2 is the width left after reserving 89dp on the right. Example: a 1080 px screen at
        // density 3 gives x2 = 1080 - 267 = 813.
        int x2 = screenWidth - ContextualActionsUtil.dpToPx(context, 89);
        int additionalMargin = 0; // this the output

        // horizontal centre of the toast view
        float toastViewX = this.getX() + (float) width / 2;

        // Example with x2 = 813, width 400 and getX() 500, so the centre is 700: CXI gives min(700
        // - 405, 413) = 295; otherwise max(700 - 540, 0) = 160. A card at least x2 wide gets 0.
        if (width < x2) { // then we'll have some margin on the right now
            if (ContextualActionsUtil.isCXIExperience()) {
                additionalMargin = (int) Math.min(toastViewX - (float) screenWidth * 0.375f, x2 - width);
            } else {
                additionalMargin = (int) Math.max(toastViewX - (float) screenWidth / 2, 0);
            }
        }
        return additionalMargin;
    }
}
