package com.amazon.mobile.mash.transition;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * A floating image view that starts a transition as a copy of an image already on screen: it takes
 * the image and lies over the part of the source view that shows it.
 */
public class ExistingFloatingImageView implements FutureView {
    private final FloatingImageView mFloatingView;
    private final ImageView mSourceImage;

    /**
     * The floating view as it stands, with no image on screen to start from.
     */
    public ExistingFloatingImageView(FloatingImageView floatingView) {
        this(floatingView, null);
    }

    public ExistingFloatingImageView(FloatingImageView floatingView, ImageView sourceImage) {
        mFloatingView = floatingView;
        mSourceImage = sourceImage;
    }

    @Override
    public View getView() {
        if (mSourceImage == null) {
            return mFloatingView;
        }
        mFloatingView.setImageDrawable(mSourceImage.getDrawable());
        mFloatingView.setScaleType(ImageView.ScaleType.FIT_XY);
        RectF bounds = getVisibleImageBounds(mSourceImage);
        int[] source = new int[2];
        mSourceImage.getLocationOnScreen(source);
        int[] parent = new int[2];
        View container = (View) mFloatingView.getParent();
        if (container != null) {
            container.getLocationOnScreen(parent);
        }
        mFloatingView.setTranslationX(source[0] - parent[0] + bounds.left);
        mFloatingView.setTranslationY(source[1] - parent[1] + bounds.top);
        mFloatingView.setMinimumWidth(Math.round(bounds.width()));
        mFloatingView.setMinimumHeight(Math.round(bounds.height()));
        return mFloatingView;
    }

    /**
     * The part of the view, in its own pixels, where its image is drawn: the image's bounds as its
     * matrix places them, cut to the view's content area. Empty when the view shows no image.
     */
    public static RectF getVisibleImageBounds(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return new RectF();
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = imageView.getImageMatrix();
        if (matrix != null) {
            matrix.mapRect(bounds);
        }
        bounds.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        RectF content = new RectF(imageView.getPaddingLeft(), imageView.getPaddingTop(),
                imageView.getWidth() - imageView.getPaddingRight(), imageView.getHeight() - imageView.getPaddingBottom());
        if (!bounds.intersect(content)) {
            bounds.setEmpty();
        }
        return bounds;
    }
}
