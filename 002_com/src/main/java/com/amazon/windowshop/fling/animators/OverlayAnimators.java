package com.amazon.windowshop.fling.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import androidx.fragment.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazon.androidmotion.layout.AnimationLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images of flings above the screen, in the fragment's animation layer, and moves them
 * there. Rectangles are in screen coordinates.
 */
public class OverlayAnimators {

    private FragmentActivity mActivity;
    private AnimationLayout mAnimationLayout;
    private final List<ImageView> mImages = new ArrayList<ImageView>();
    private final List<ValueAnimator> mAnimators = new ArrayList<ValueAnimator>();

    public OverlayAnimators(final FragmentActivity activity, final AnimationLayout animationLayout) {
        mActivity = activity;
        mAnimationLayout = animationLayout;
    }

    /**
     * Shows the bitmap over the screen within the given bounds.
     *
     * @return the image, or null when the animation layer is not in a layout (yet)
     */
    public ImageView showImage(final Bitmap bitmap, final Rect bounds) {
        if (mAnimationLayout == null || mAnimationLayout.getLayout() == null) {
            return null;
        }
        final ImageView image = new ImageView(mActivity);
        image.setImageBitmap(bitmap);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setLayoutParams(new ViewGroup.LayoutParams(bounds.width(), bounds.height()));
        image.setPivotX(0);
        image.setPivotY(0);
        mAnimationLayout.addView(image, 0);
        mImages.add(image);
        moveImage(image, bounds, bounds.width(), bounds.height());
        return image;
    }

    /**
     * Moves the image so that it fills the given bounds; its size at creation is given.
     */
    private void moveImage(final ImageView image, final Rect bounds, final int width, final int height) {
        final int[] origin = new int[2];
        mAnimationLayout.getLayout().getLocationOnScreen(origin);
        image.setTranslationX(bounds.left - origin[0]);
        image.setTranslationY(bounds.top - origin[1]);
        image.setScaleX(width == 0 ? 1f : (float) bounds.width() / width);
        image.setScaleY(height == 0 ? 1f : (float) bounds.height() / height);
    }

    /**
     * Moves the image by its centre to the given screen point, keeping its size.
     */
    public void moveImageCenterTo(final ImageView image, final int x, final int y) {
        final int width = image.getLayoutParams().width;
        final int height = image.getLayoutParams().height;
        final Rect bounds = new Rect(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
        moveImage(image, bounds, width, height);
    }

    /**
     * The bounds that the image fills now.
     */
    public Rect getImageBounds(final ImageView image) {
        final int[] origin = new int[2];
        mAnimationLayout.getLayout().getLocationOnScreen(origin);
        final int left = Math.round(origin[0] + image.getTranslationX());
        final int top = Math.round(origin[1] + image.getTranslationY());
        return new Rect(left, top, left + Math.round(image.getLayoutParams().width * image.getScaleX()),
                top + Math.round(image.getLayoutParams().height * image.getScaleY()));
    }

    /**
     * An animator (not started) that moves and scales the image from one bounds to another.
     */
    public ValueAnimator createMoveAnimator(final ImageView image, final Rect from, final Rect to, final long duration) {
        final int width = image.getLayoutParams().width;
        final int height = image.getLayoutParams().height;
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                if (mAnimationLayout == null || mAnimationLayout.getLayout() == null) {
                    return;
                }
                final float f = animation.getAnimatedFraction();
                final Rect bounds = new Rect(
                        Math.round(from.left + (to.left - from.left) * f),
                        Math.round(from.top + (to.top - from.top) * f),
                        Math.round(from.right + (to.right - from.right) * f),
                        Math.round(from.bottom + (to.bottom - from.bottom) * f));
                moveImage(image, bounds, width, height);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                mAnimators.remove(animation);
            }
        });
        mAnimators.add(animator);
        return animator;
    }

    /**
     * Takes the image off the screen.
     */
    public void removeImage(final ImageView image) {
        if (image != null && image.getParent() instanceof ViewGroup) {
            ((ViewGroup) image.getParent()).removeView(image);
        }
        mImages.remove(image);
    }

    /**
     * Stops every animation and takes every image off the screen.
     */
    public void destroy() {
        for (final ValueAnimator animator : new ArrayList<ValueAnimator>(mAnimators)) {
            animator.cancel();
        }
        mAnimators.clear();
        for (final ImageView image : new ArrayList<ImageView>(mImages)) {
            removeImage(image);
        }
        mActivity = null;
        mAnimationLayout = null;
    }
}
