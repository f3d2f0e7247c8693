/*
 * A Button used as a floating action button. It starts invisible and transparent, takes its look
 * and layout from a ContextualActionsFabConfig, and forwards clicks, visibility changes and window
 * attach or detach events to its FabPresenter. Config and visibility updates are posted to the
 * view's queue, so they run later on the UI thread. A visibility change uses a fade, a fade plus
 * slide, or an instant switch. The isAnimating flag drops new requests while a fade or slide runs.
 * getObjectAnimatorForVisibility hands out a fade animator that FabsAppearanceCoordinator starts,
 * alone or together with other FABs.
 */
package com.amazon.mShop.contextualActions.fabView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.amazon.mShop.contextualActions.ContextualActionsFabConfig;
import com.amazon.mShop.contextualActions.FABPresenterContract;
import com.amazon.mShop.contextualActions.FabLayoutParamsRule;
import com.amazon.mShop.contextualActions.ContextualActionsUtil;
import com.amazon.mShop.contextualActions.FABConstants;

@SuppressLint("ViewConstructor")
public class FabView extends Button implements View.OnClickListener {
    private FABPresenterContract.FabPresenter fabPresenter;

    /**
     * True while a fade or slide started by _updateVisibility or
     * _updateVisibilityWithSlideUpAndDownAnimation runs; while it is set, further visibility
     * requests are dropped, not queued.
     */
    private boolean isAnimating;

    public FabView(Context context, FABPresenterContract.FabPresenter fabPresenter) {
        super(context);
        this.fabPresenter = fabPresenter;
        // Starting at alpha 0 means the first animated show fades in from fully transparent.
        setVisibility(View.INVISIBLE);
        setAlpha(0f);
    }

    @Override
    /**
     * Android default method used for visibility changes and internally called when attaching to view hierarchy.
     */
    public void onVisibilityChanged(View changedView, int visibility) {
        // Clicks are enabled only when the changed view becomes VISIBLE; INVISIBLE or GONE clears
        // the listener, so taps are ignored.
        setOnClickListener(visibility == View.VISIBLE ? this : null);
        if (fabPresenter != null) {
            fabPresenter.onVisibilityChanged(changedView, visibility);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null && fabPresenter != null) {
            fabPresenter.onViewClicked();
        }
    }

    /**
     * Applies a whole config in one pass: dp padding converted to pixels, background, layout
     * params for the parent type, rounded clipping, accessibility, text and typeface. A null
     * config or context leaves the view unchanged.
     */
    void setViewProperties(ContextualActionsFabConfig config) {
        if (config != null && getContext() != null) {
            Rect padding = config.getPadding(getContext());
            int topPadding = ContextualActionsUtil.dpToPx(getContext(), padding.top);
            int bottomPadding = ContextualActionsUtil.dpToPx(getContext(), padding.bottom);
            int leftPadding = ContextualActionsUtil.dpToPx(getContext(), padding.left);
            int rightPadding = ContextualActionsUtil.dpToPx(getContext(), padding.right);
            setBackgroundResource(config.getBackgroundResource());
            setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

            // The params must match the parent: RelativeLayout params carry positioning rules,
            // while LinearLayout params carry vertical centering and weight.
            if (config.isInRelativeLayout()) {
                prepareLayoutParamsForConfig(config);
            } else {
                prepareLinearLayoutParamsForConfig(config);
            }

            int cornerRadius = ContextualActionsUtil.dpToPx(getContext(), config.getCornerRadius());
            setOutlineProvider(new FabViewOutlineProvider(cornerRadius));
            // Clips both content and background to the rounded outline built from the corner
            // radius.
            setClipToOutline(true);

            String accessibilityContentDescription = config.getAccessibilityContentDescription();
            if (!TextUtils.isEmpty(accessibilityContentDescription)) {
                // With a description the FAB is exposed to accessibility services; with none it is
                // hidden from them.
                setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                setContentDescription(accessibilityContentDescription);
            } else {
                setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            }

            // Color and size are applied only for a non-empty title, but setText still runs, so an
            // empty or null title clears any earlier text.
            if (!TextUtils.isEmpty(config.getTitle())) {
                setTextColor(config.getTextColor(getContext()));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, config.getFontSize(getContext()));
            }

            setText(config.getTitle());

            Typeface typeface = config.getTypeface();
            if (typeface != null) {
                setTypeface(ContextualActionsUtil.getAdjustTypeface(typeface));
            }
        }
    }

    /**
     * Builds RelativeLayout params with size, elevation and margins converted from dp. Each layout
     * gravity entry becomes a rule anchored to the parent, and each extra rule ties a verb to a
     * subject.
     */
    void prepareLayoutParamsForConfig(ContextualActionsFabConfig config) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ContextualActionsUtil.dpToPx(getContext(), config.getHeight()),
                ContextualActionsUtil.dpToPx(getContext(), config.getWidth()));

        Context absoluteContext = getContext();
        // On a null context the method returns before any params are set, so the view keeps its
        // previous layout.
        if (absoluteContext == null) return;

        ViewCompat.setElevation(this, ContextualActionsUtil.dpToPx(absoluteContext, config.getElevation()));

        Rect margin = config.getMargin(absoluteContext);
        layoutParams.rightMargin = ContextualActionsUtil.dpToPx(absoluteContext, margin.right);
        layoutParams.leftMargin = ContextualActionsUtil.dpToPx(absoluteContext, margin.left);
        layoutParams.topMargin = ContextualActionsUtil.dpToPx(absoluteContext, margin.top);
        layoutParams.bottomMargin = ContextualActionsUtil.dpToPx(absoluteContext, margin.bottom);

        int[] layoutGravity = config.getLayoutGravity();
        for (int i : layoutGravity) {
            layoutParams.addRule(i, RelativeLayout.TRUE);
        }

        if (config.getLayoutParamsRules(absoluteContext) != null) {
            FabLayoutParamsRule[] rules = config.getLayoutParamsRules(absoluteContext);
            for (FabLayoutParamsRule rule : rules) {
                layoutParams.addRule(rule.getVerb(), rule.getSubject());
            }
            // alignWithParent makes any rule whose anchor view is missing or GONE fall back to the
            // parent's edge.
            layoutParams.alignWithParent = true;
        }

        setLayoutParams(layoutParams);
    }

    /**
     * LinearLayout variant: applies the same dp conversion to size, elevation and margins, then
     * centers the FAB vertically and lets it share spare space by the config weight.
     */
    void prepareLinearLayoutParamsForConfig(ContextualActionsFabConfig config) {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ContextualActionsUtil.dpToPx(getContext(), config.getHeight()),
                ContextualActionsUtil.dpToPx(getContext(), config.getWidth()));

        Context absoluteContext = getContext();
        if (absoluteContext == null) return;

        ViewCompat.setElevation(this, ContextualActionsUtil.dpToPx(absoluteContext, config.getElevation()));

        Rect margin = config.getMargin(absoluteContext);
        linearLayoutParams.rightMargin = ContextualActionsUtil.dpToPx(absoluteContext, margin.right);
        linearLayoutParams.leftMargin = ContextualActionsUtil.dpToPx(absoluteContext, margin.left);
        linearLayoutParams.topMargin = ContextualActionsUtil.dpToPx(absoluteContext, margin.top);
        linearLayoutParams.bottomMargin = ContextualActionsUtil.dpToPx(absoluteContext, margin.bottom);

        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayoutParams.weight = config.getWeight();

        setLayoutParams(linearLayoutParams);
    }

    public void updateVisibility(boolean visibility) {
        updateVisibility(visibility, true);
    }

    /**
     * Posted, so the target is compared with the visibility at run time, not at call time; a
     * repeated call for the same state becomes a no-op.
     */
    public void updateVisibility(boolean visibility, boolean animate) {
        post(new Runnable() {
            @Override
            public void run() {
                _updateVisibility(visibility, animate);
            }
        });
    }

    public void updateVisibilityWithSlideUpAndDownAnimation(boolean visibility) {
        post(new Runnable() {
            @Override
            public void run() {
                _updateVisibilityWithSlideUpAndDownAnimation(visibility);
            }
        });
    }

    /**
     * Copies this FAB's visibility to its direct parent only when the parent is a View and
     * differs, so a container is shown along with the FAB it holds.
     */
    void updateParentVisibilityIfNeeded(int visibility) {
        ViewParent parent = this.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            if (parentView.getVisibility() != visibility) {
                parentView.setVisibility(visibility);
            }
        }
    }

    /**
     * Posted like the visibility updates, so the config is applied on the UI thread after the
     * current work finishes.
     */
    public void updateConfig(ContextualActionsFabConfig config) {
        post(new Runnable() {
            @Override
            public void run() {
                setViewProperties(config);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (fabPresenter != null) {
            fabPresenter.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fabPresenter != null) {
            fabPresenter.onDetachedFromWindow();
        }
    }

    /**----------------------------------------------------------------------------------**
     ******************  Fab Animation Methods Handle FAB Animation only *****************
     **----------------------------------------------------------------------------------**
     */

    /**
     * Helper method used for animating the alpha value for given visibility
     *
     * @param newVisibility {@code true} to animate alpha for view becoming visible
     */
    protected void animateAlphaForFab(boolean newVisibility, Runnable animationListenerAdapter) {
        // Fades in over 300 ms or out over 150 ms on the same (0.4, 0, 0.6, 1) curve as the slide
        // animators. The end action runs after the fade completes, and that is where the caller
        // sets the final visibility and clears isAnimating.
        float alpha = newVisibility ? 1f : 0f;

        int duration = newVisibility ? 300 : 150;
        // Uses the view's own ViewPropertyAnimator, so a new fade replaces any alpha animation
        // already running on it.
        ViewPropertyAnimator animator = animate();
        if (animator != null) {
            animator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 0.6f, 1f));
            animator.setDuration(duration);
            animator.withEndAction(animationListenerAdapter);
            animator.alpha(alpha);
            animator.start();
        }
    }

    /**
     * Helper method used for animating the alpha value and vertical position for given visibility
     *
     * @param visibility {@code true} to animate alpha for view becoming visible
     */
    protected void animateAlphaForFab(boolean visibility) {
        // Plays the slide and the fade together. This set's listener clears isAnimating when both
        // have finished, while the fade's inner listener sets the final visibility.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(getMoveAnimator(visibility),
                getAlphaAnimator(visibility));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                super.onAnimationEnd(animation);
            }
        });
        animatorSet.setTarget(this);
        animatorSet.start();
    }

    /**
     * Animates the Y position between 0 and the FAB margin plus 44 dp, converted to pixels. A show
     * moves from that offset up to 0, and a hide moves from 0 down to it. With a margin of 16 the
     * offset is 60 dp, which dpToPx scales to the screen density.
     */
    ObjectAnimator getMoveAnimator(boolean visibility) {
        int layoutMargin = FABConstants.getFabMargin();
        int completeMargin = layoutMargin + 44;

        int dynamicMargin = visibility ? ContextualActionsUtil.dpToPx(getContext(), completeMargin) : 0;
        int dynamicMarginY = visibility ? 0 : ContextualActionsUtil.dpToPx(getContext(), completeMargin);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "Y", dynamicMargin, dynamicMarginY);
        // 300 ms when showing and 150 ms when hiding, so the slide ends with the fade.
        int animationDelay = visibility ? 300 : 150;
        alphaAnimator.setDuration(animationDelay);
        alphaAnimator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 0.6f, 1f));
        return alphaAnimator;
    }

    /**
     * Wraps a single fade in a set whose end listener applies the final state: VISIBLE after a
     * show, INVISIBLE after a hide.
     */
    AnimatorSet getAlphaAnimator(boolean visibility) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, visibility ? 1f : 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        int animationDelay = visibility ? 300 : 150;
        animatorSet.setDuration(animationDelay);
        animatorSet.setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 0.6f, 1f));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
                super.onAnimationEnd(animation);
            }
        });
        animatorSet.play(alphaAnimator);
        animatorSet.setTarget(this);
        return animatorSet;
    }


    /**
     * Helper method to return an animator that handles fade in and fade out animation for fabs
     * @param visibility {@code true} to animate alpha for view becoming visible
     * @return object animator encapsulating alpha animation
     */
    public ObjectAnimator getObjectAnimatorForVisibility(boolean visibility) {
        // No duration or interpolator is set, so the animator uses the ObjectAnimator defaults of
        // 300 ms with ease-in-out.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", visibility ? 1f : 0f);
        FabView self = this;
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // When a show starts, the view drops to alpha 0 and becomes visible along with its
                // parent, so the fade always begins from transparent.
                if (visibility) {
                    self.setAlpha(0f);
                    self.setVisibility(View.VISIBLE);
                    updateParentVisibilityIfNeeded(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A hide sets INVISIBLE only when the fade ends; a cancel leaves alpha and
                // visibility wherever they stopped.
                if (!visibility) {
                    self.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return alphaAnimator;
    }

    /**
     * Returns early when the view is already in the target state or an animation is running.
     * Without animation, visibility, parent and alpha change at once. For example, hiding a
     * visible FAB sets isAnimating, fades to 0 over 150 ms, then sets INVISIBLE and clears the
     * flag.
     */
    void _updateVisibility(boolean visible, boolean animate) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        if (visibility == getVisibility() || isAnimating) {
            return;
        }
        if (!animate) {
            float alpha = visible ? 1f : 0f;
            setVisibility(visibility);
            updateParentVisibilityIfNeeded(visibility);
            setAlpha(alpha);
            return;
        }
        // Set before the fade starts, so any request arriving during the fade returns early at the
        // check above.
        isAnimating = true;
        if (visible) { // If trying to show FABs then set visibility VISIBLE before the animation starts
            setVisibility(visibility);
            updateParentVisibilityIfNeeded(visibility);
        }
        animateAlphaForFab(visible, () -> {
            setVisibility(visibility); // If trying to hide FABs then set visibility INVISIBLE after the animation ends
            isAnimating = false;
        });
    }

    /**
     * Uses the same gating as _updateVisibility but always animates, with slide plus fade. The
     * animator set's end listener clears isAnimating, and the inner fade listener sets the final
     * visibility.
     */
    void _updateVisibilityWithSlideUpAndDownAnimation(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        if (visibility == getVisibility() || isAnimating) {
            return;
        }
        isAnimating = true;
        if (visible) { // If trying to show FABs then set visibility VISIBLE before the animation starts
            setVisibility(visibility);
            updateParentVisibilityIfNeeded(visibility);
        }
        animateAlphaForFab(visible);
    }
}
