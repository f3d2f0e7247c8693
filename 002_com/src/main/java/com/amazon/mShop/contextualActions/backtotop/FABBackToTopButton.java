/*
 * A floating back-to-top button that fades in and out and takes its look and placement in a
 * RelativeLayout from a config object. setConfig stores the config and derives the background,
 * padding, layout params, text style and rounded outline. show and hide do nothing until a config
 * is set, and only one alpha animation runs at a time. A running top-margin offset in dp is built
 * up from page events and added to the configured top margin whenever the layout params are
 * rebuilt. The lifecycle observer is told about attach, detach, visibility changes and the end of
 * each fade-in.
 */
package com.amazon.mShop.contextualActions.backtotop;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.amazon.mShop.contextualActions.backtotop.models.ContextualActionsFABConfig;
import com.amazon.mShop.contextualActions.ContextualActionsUtil;

/**
 * This is view for back-to-top button
 */
public class FABBackToTopButton extends Button {

    private static final String TAG = FABBackToTopButton.class.getName();
    // Extra top margin (in dp) applied on top of the configured margin
    private int topMarginOffset;
    /**
     * Set by setMiniBuyBoxDisplayed; on the next attach to a window it triggers a 68 dp offset
     * removal and is then cleared.
     */
    private boolean isMiniBuyBoxDisplayed;
    // Isanimating decides whether the FAB is animating right now and is reset based on animations onEnd or onCancel callbacks.
    private boolean isAnimating = false;
    //This observer is used to get callbacks on the FAB view lifecycle.
    private FABViewLifeCycleObserver observer;

    private ContextualActionsFABConfig config;

    public FABBackToTopButton(Context context) {
        // The button starts fully transparent and GONE, so the first show() fades it in from alpha
        // 0.
        super(context);
        setAlpha(0f);
        setVisibility(View.GONE);
        topMarginOffset = 0;
        isMiniBuyBoxDisplayed = false;
    }

    int getTopMarginOffset() {
        return topMarginOffset;
    }

    void setConfig(ContextualActionsFABConfig config) {
        this.config = config;
        setViewProperties();
    }

    void show() {
        // Acts only when alpha is exactly 0, so a call made while alpha is partway through a fade
        // is ignored.
        if (config != null && getAlpha() == 0f) {
            animateToHide(false);
        }
    }

    void hide() {
        // Acts only when alpha is exactly 1, the end state of a completed fade-in.
        if (config != null && getAlpha() == 1f) {
            animateToHide(true);
        }
    }

    //This is a util method which is used to fetch assets from the config and set relevant values to the FAB view.
    void setViewProperties() {
        if (config != null && getContext() != null) {

            Rect rect = config.getPadding();
            int paddingTop = ContextualActionsUtil.dpToPx(getContext(), rect.top);
            int paddingBottom = ContextualActionsUtil.dpToPx(getContext(), rect.bottom);
            int paddingEnd = ContextualActionsUtil.dpToPx(getContext(), rect.right);
            int paddingStart = ContextualActionsUtil.dpToPx(getContext(), rect.left);

            setBackgroundResource(config.getBackgroundResource());
            setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
            // The layout params read topMarginOffset, so any offset must be accumulated before
            // this runs for it to take effect.
            prepareLayoutParamsFor(config);
            setTextStyle();
            setOutlineProvider(new BackToTopViewOutlineProvider());
            setClipToOutline(true);
        }
    }

    // This method sets the text-style for FAB view
    private void setTextStyle() {
        if (getContext() == null) {
            return;
        }
        String title = config.getTitle();
        String contentDescription = null;
        if (!TextUtils.isEmpty(title)) {
            setText(title);
            setTextColor(config.getTextColor(getContext()));
            // The font size from the config is applied as raw pixels, so the platform does not
            // scale it again.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, config.getFontSize(getContext()));
        }
        Typeface typeface = config.getTypeface();
        if (typeface != null) {
            setTypeface(ContextualActionsUtil.getAdjustTypeface(typeface));
        }
        contentDescription = config.getAccessibilityContentDescription();
        if (!TextUtils.isEmpty(contentDescription)) {
            setContentDescription(contentDescription);
        }
    }

    // This method handles the fade-in and fade-out animation for the FAB view.
    private void animateToHide(final boolean hidden) {
        // While an animation runs, any further show or hide is dropped rather than queued. A hide
        // requested during a fade-in is lost until the next call.
        if (isAnimating) {
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", hidden ? 0 : 1);
        objectAnimator.setInterpolator(PathInterpolatorCompat.create(0.0f, 0.4f, 0.6f, 1.0f));
        if (!hidden) {
            // The view is made visible before the fade-in so the alpha change can be seen. The
            // fade-out sets GONE only in onAnimationEnd.
            setVisibility(View.VISIBLE);
        }
        // The fade-out takes 150 ms and the fade-in takes 300 ms.
        objectAnimator.setDuration(hidden ? 150L : 300L);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimating = false;
                if (!hidden) {
                    if (observer != null) {
                        observer.fabDidAppearOnWindow();
                    }
                }
                else {
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancel only clears the flag and leaves visibility as it was, so a cancelled
                // fade-out keeps the view VISIBLE.
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // Do nothing
            }
        });
        objectAnimator.start();
    }

    //This method applies the relative layout params specified in the config file to the view.
    void prepareLayoutParamsFor(ContextualActionsFABConfig config) {
        // MATCH_PARENT is only a starting value; the height and width are replaced from the config
        // below.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Context context = getContext();

        if (context == null) {
            return;
        }
        ViewCompat.setElevation(this, ContextualActionsUtil.dpToPx(context, config.getElevation()));

        Rect margins = config.getMargin(context);
        layoutParams.height = ContextualActionsUtil.dpToPx(getContext(), config.getHeight());
        layoutParams.width = ContextualActionsUtil.dpToPx(getContext(), config.getWidth());
        layoutParams.rightMargin = ContextualActionsUtil.dpToPx(context, margins.right);
        layoutParams.leftMargin = ContextualActionsUtil.dpToPx(context, margins.left);
        layoutParams.topMargin = ContextualActionsUtil.dpToPx(context, margins.top);
        // The offset is added only when the configured top margin is positive, so configs anchored
        // by other margins ignore it. Example: a 20 dp top margin with a 68 dp offset gives
        // dpToPx(20) + dpToPx(68).
        if (layoutParams.topMargin > 0) {
            layoutParams.topMargin += ContextualActionsUtil.dpToPx(context, (float) topMarginOffset);
        }
        layoutParams.bottomMargin = ContextualActionsUtil.dpToPx(context, margins.bottom);

        int[] rule = config.getLayoutGravity();

        // Each gravity verb from the config is added as a RelativeLayout rule with TRUE as its
        // anchor.
        for (int r : rule) {
            layoutParams.addRule(r, RelativeLayout.TRUE);
        }
        setLayoutParams(layoutParams);
    }

    // Outline provider is used to give the button its rounded corners.
    class BackToTopViewOutlineProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(View view, Outline outline) {
            // The rounded rectangle covers the whole view with a 22 dp corner radius. Together
            // with setClipToOutline, it clips the background.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ContextualActionsUtil.dpToPx(getContext(),22));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(observer!=null) {
           observer.onFABAttachedToWindow();
        }
        // Removes the 68 dp mini buy box offset once after re-attach. A later setConfig therefore
        // rebuilds the margin without it.
        if (isMiniBuyBoxDisplayed) {
            resetMiniBuyBoxOffset(-68);
            isMiniBuyBoxDisplayed = false;
        }
        requestLayout();
    }

    public void setObserver(final FABViewLifeCycleObserver observer) {
        this.observer = observer;
    }

    //This method resets the offset applied when the miniBuyBox is present on DP.
    private void resetMiniBuyBoxOffset(int miniBuyBoxOffset) {
        accumulateTopMarginOffsetIfNeeded(miniBuyBoxOffset, "DetailPage");
        // Adjusts the existing layout params in place instead of rebuilding them. This happens
        // only if the total offset stays non-negative after accumulating and the configured top
        // margin is positive.
        if (config != null && topMarginOffset >= 0 && config.getMargin(getContext()).top > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.topMargin += ContextualActionsUtil.dpToPx(getContext(), miniBuyBoxOffset);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(observer!=null){
            observer.onFABDetachedFromWindow();
        }
    }

    // This method is used to identify when mini-buybox is displayed on DP/WF
    public void setMiniBuyBoxDisplayed(boolean miniBuyBoxDisplayed) {
        isMiniBuyBoxDisplayed = miniBuyBoxDisplayed;
    }

    public void updateTopMarginOffset(int offset, boolean animated, String pageType) {
        accumulateTopMarginOffsetIfNeeded(offset, pageType);
        if (config != null && getContext() != null) {
            // The animated path only slides the view by this call's offset over 300 ms and leaves
            // the margin unchanged. The other path rebuilds every property, including the margin
            // with the new total offset.
            if (animated) {
                int dpTopOffset = ContextualActionsUtil.dpToPx(getContext(), offset);
                animate().translationY(dpTopOffset).setDuration(300L);
            } else {
                setViewProperties();
                invalidate();
            }
        }
    }

    // This method updates the total topMarginOffset based on the SFL and miniBuyBoxOffset applied on the BTT view
    void accumulateTopMarginOffsetIfNeeded(int offset, String pageType) {
        int maxOffset;
        // The cap is 68 dp on RetailCart and 123 dp on every other page type.
        switch (pageType) {
            case "RetailCart":
                maxOffset = 68;
                break;
            case "DetailPage":
            default:
                maxOffset = 123;
                break;
        }

        // A negative offset is applied only while the total is positive. A positive one is applied
        // only if the new total stays within the cap. Example on DetailPage: 55 + 68 = 123 is
        // accepted. On RetailCart, 55 + 68 exceeds 68 and is ignored. From 0, a -68 offset is
        // ignored.
        if (offset < 0 && topMarginOffset > 0) {
            topMarginOffset += offset;
        } else if (offset > 0 && topMarginOffset >= 0 && (offset + topMarginOffset) <= maxOffset) {
            topMarginOffset += offset;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // This callback fires for visibility changes of this view or any of its ancestors, so the
        // observer re-reads the state on each one.
        super.onVisibilityChanged(changedView, visibility);
        if(observer != null){
            observer.fabVisibilityCheckOnNavigation();
        }
    }
}
