package com.amazon.mShop.contextualActions.fab;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.amazon.mShop.contextualActions.ContextualActionsFabConfig;
import com.amazon.mShop.contextualActions.ContextualActionsUtil;
import com.amazon.mShop.contextualActions.FABPresenterContract;
import com.amazon.mShop.contextualActions.FabLayoutParamsRule;

/**
 * This class extends {@link Button}. Button passes presenter which acts as a proxy between view and
 * its corresponding model.
 * A FabView represents a Floating Action Button (FAB) view.
 *
 */

public class FabView extends Button implements View.OnClickListener {

    /**
     * May be null; every use below checks for null first.
     */
    private FABPresenterContract.FabPresenter fabPresenter;

    /**
     * Constructor for a FAB involves fabPresenter as a proxy between itself and model.
     *
     * @param context
     *          context on which this view is created
     * @param fabPresenter
     *          Fab presenter as proxy between model and fab
     */
    public FabView(final Context context, FABPresenterContract.FabPresenter fabPresenter) {
        super(context);
        this.fabPresenter = fabPresenter;
        // Starts hidden and fully transparent, so the first animated show fades in from alpha 0.
        setVisibility(View.GONE);
        setAlpha(0.0f);
    }

    /**
     * This methods sets the OnClickListener to this view.
     * OnClickListener can be only set if the view is visible
     *
     * @param visibility
     *          Visibility of a FabViewGroup
     */
    @Override
    public void onVisibilityChanged(final View view, final int visibility)  {
        // The click listener exists only while visible, so a hidden FAB, or one under a hidden
        // ancestor, handles no clicks.
        setOnClickListener((visibility == View.VISIBLE) ? this : null);
        if (fabPresenter != null) {
            fabPresenter.onVisibilityChanged(view, visibility);
        }
    }

    /**
     * This method handles click event on a FabView.
     * On click is processed as long as the view is visible.
     *
     * @param view
     *          argument refers to a button which was clicked
     */
    @Override
    public void onClick(final View view) {
        // Ignores clicks with no view or no presenter.
        if (view != null && fabPresenter != null) {
            fabPresenter.onViewClicked();
        }
    }

    /**
     * This method applies the UI properties of the config to this view
     *
     * @param config ContextualActionsFabConfig which has all UI properties of config
     */
    void setViewProperties(final ContextualActionsFabConfig config) {
        // Without a config or context, the previous properties stay in place.
        if (config == null || getContext() == null) {
            return;
        }

        // Config padding is in dp; each side is converted to pixels for this device.
        final Rect padding = config.getPadding();
        final int top = ContextualActionsUtil.dpToPx(getContext(), padding.top);
        final int bottom = ContextualActionsUtil.dpToPx(getContext(), padding.bottom);
        final int left = ContextualActionsUtil.dpToPx(getContext(), padding.left);
        final int right = ContextualActionsUtil.dpToPx(getContext(), padding.right);

        setBackgroundResource(config.getBackgroundResource());
        setPadding(left, top, right, bottom);

        prepareLayoutParamsForConfig(config);
        final int cornerRadius = ContextualActionsUtil.dpToPx(getContext(), config.getCornerRadius());
        // The corner radius is converted from dp, and clipping to the outline rounds the drawn
        // background.
        setOutlineProvider(new FabViewOutlineProvider(cornerRadius));
        setClipToOutline(true);

        String accessibilityContentDescription = config.getAccessibilityContentDescription();
        // An empty description leaves any existing content description in place.
        if (!TextUtils.isEmpty(accessibilityContentDescription)) {
            setContentDescription(accessibilityContentDescription);
        }
    }

    void prepareLayoutParamsForConfig(final ContextualActionsFabConfig config) {
        final RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ContextualActionsUtil.dpToPx(getContext(), config.getHeight()),
                        ContextualActionsUtil.dpToPx(getContext(), config.getWidth()));

        final Context context = getContext();
        if (context == null) {
            return;
        }

        // Elevation and margins come from the config in dp and are set in pixels.
        final float elevation = ContextualActionsUtil.dpToPx(context, config.getElevation());
        ViewCompat.setElevation(this, elevation);

        final Rect marginRect = config.getMargin(context);
        params.rightMargin = ContextualActionsUtil.dpToPx(context, marginRect.right);
        params.leftMargin = ContextualActionsUtil.dpToPx(context, marginRect.left);
        params.topMargin = ContextualActionsUtil.dpToPx(context, marginRect.top);
        params.bottomMargin = ContextualActionsUtil.dpToPx(context, marginRect.bottom);

        // Each gravity entry is a RelativeLayout verb anchored to the parent.
        final int[] gravity = config.getLayoutGravity();
        for (final int i : gravity) {
            params.addRule(i, RelativeLayout.TRUE);
        }

        if (config.getLayoutParamsRules() != null) {
            final FabLayoutParamsRule[] layoutParamsRules = config.getLayoutParamsRules();
            for (final FabLayoutParamsRule rule : layoutParamsRules) {
                params.addRule(rule.getVerb(), rule.getSubject());
            }
            // If a rule's anchor view is gone, the parent is used as the anchor instead.
            params.alignWithParent = true;
        }

        setLayoutParams(params);
    }

    /**
     * Updates the visibility of this FAB, animated.
     *
     * @param isFabVisible
     *          isFabVisible provided as a boolean that determines whether the FAB is visible
     *          or not
     */
    public void updateVisibility(final boolean isFabVisible) {
        // Animated by default.
        updateVisibility(isFabVisible, true);
    }

    /**
     * Updates the visibility of this FAB and, when shown without animation or shown animated,
     * of its parent view.
     *
     * @param isFabVisible
     *          isFabVisible provided as a boolean that determines whether the FAB is visible
     *          or not
     * @param isAnimationRequired
     *          isAnimationRequired provided as a boolean that determines whether fab should
     *          appear with an animation or not
     */
    public void updateVisibility(final boolean isFabVisible, final boolean isAnimationRequired) {
        int updatedVisibility = isFabVisible ? View.VISIBLE : View.GONE;

        // Does nothing when already in the target state, so repeated calls do not restart
        // animations. A show while still fading out cancels that fade and brings alpha back to 1.
        if (updatedVisibility == getVisibility()) {
            if (isFabVisible && getAlpha() < 1.0f) {
                animate().cancel();
                if (isAnimationRequired) {
                    animateAlphaForFab(true, null);
                } else {
                    setAlpha(1.0f);
                }
            }
            return;
        }

        // Without animation, visibility and alpha jump straight to their final values, and the
        // parent follows.
        if (!isAnimationRequired) {
            final float finalValue = isFabVisible ? 1.0f : 0.0f;
            setVisibility(updatedVisibility);
            updateParentVisibilityIfNeeded(updatedVisibility);
            setAlpha(finalValue);
        } else {
            if (isFabVisible) {
                // Becomes visible before the fade starts so the fade-in is seen, and the parent is
                // shown too.
                setVisibility(updatedVisibility);
                updateParentVisibilityIfNeeded(updatedVisibility);
                animateAlphaForFab(true, null);
            } else {
                // Stays VISIBLE until the fade-out ends, then becomes GONE; the parent's
                // visibility is not changed.
                final int finalVisibility = updatedVisibility;
                animateAlphaForFab(false, () -> setVisibility(finalVisibility));
            }
        }
    }

    /**
     * When a child changes visibility, it's parent may need to have its visibility changed to
     * accommodate this change.
     *
     * @param visibility visibility to be set to parent view
     */
    void updateParentVisibilityIfNeeded(final int visibility) {
        final ViewParent parent = getParent();
        // Changes the parent only when it is a View whose visibility differs.
        if (parent instanceof View && ((View) parent).getVisibility() != visibility) {
            ((View) parent).setVisibility(visibility);
        }
    }

    public void updateConfig(final ContextualActionsFabConfig config) {
        setViewProperties(config);
    }

    /**
     * On Attached to window is triggered from Android OS.
     *
     * The fab view is now added to the window and the presenter is notified.
     */
    @Override
    protected void onAttachedToWindow() {
        // Super runs first, so the presenter is notified once the view is attached.
        super.onAttachedToWindow();
        if (fabPresenter != null) {
            fabPresenter.onAttachedToWindow();
        }
    }

    /**
     * On detached to window is triggered from Android OS.
     *
     * The fab view is now removed from the window and the presenter is notified.
     */
    @Override
    protected void onDetachedFromWindow() {
        // Super runs first, then the presenter is told the view has left the window.
        super.onDetachedFromWindow();
        if (fabPresenter != null) {
            fabPresenter.onDetachedFromWindow();
        }
    }

    /**
     * This method is responsible for animating a FabView using alpha value.
     * An alpha = 1 means the view is fully visible. An alpha = 0 means that the
     * view is not visible at all.
     *
     * @param isVisible
     *          Boolean value corresponding to the visibility state of a FabView
     *
     * @param runnable
     *          An action that should happen when an animation completes for a FabView
     *
     */

    protected void animateAlphaForFab(final boolean isVisible, final Runnable runnable)  {
        final float value = isVisible ? 1.0f : 0.0f;
        // Fades in over 200 ms and out over 150 ms.
        final int animateDuration = isVisible ? 200 : 150;

        final ViewPropertyAnimator animate = animate();

        if (animate != null) {
            // Cubic Bezier control points (0.4, 0) and (0.6, 1) give an ease-in-out curve.
            animate.setInterpolator(PathInterpolatorCompat.create(0.4f, 0.0f, 0.6f, 1.0f));
            animate.setDuration(animateDuration);
            // The runnable runs only when the fade ends, after alpha reaches its target.
            animate.withEndAction(runnable);
            animate.alpha(value);
            animate.start();
        }
    }

    /**
     * Returns an unstarted animator so several FABs can be started together. On show, alpha is
     * reset to 0 and the view and its parent become visible at start. On hide, the view becomes
     * GONE at the end. A cancel changes nothing.
     */
    public ObjectAnimator getObjectAnimatorForVisibility(final boolean isVisible) {
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(FabView.this, "alpha", isVisible ? 1.0f : 0.0f);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isVisible) {
                    FabView.this.setAlpha(0);
                    FabView.this.setVisibility(VISIBLE);
                    updateParentVisibilityIfNeeded(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isVisible) {
                    FabView.this.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return objectAnimator;
    }
}
