package com.amazon.windowshop.fling.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.amazon.windowshop.R;

/**
 * A View that draws a drawable directly to the View canvas instead of
 * using layouts to change the layout params to shrink/stretch the bitmap.
 * Changes in size are done using scale transformations.
 *
 */

public class BitmapViewUtil extends View {
    private int mDefaultHeight, mDefaultWidth;
    private Paint mPaint;
    private Drawable mDrawable;
    private Matrix mMatrix;
    private boolean mHorizontal;

    /**
     * Fraction of the measured height that is kept. For example, 0.5 turns a measured 200 px into
     * 100 px.
     */
    private float mHeightClipFraction = 1f;
    public BitmapViewUtil(Context context) {
        super(context);
        mHorizontal = false;
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        // These defaults are used only by createAnimationProxy, when the view has no size yet.
        mDefaultWidth = context.getResources().getDimensionPixelSize(R.dimen.fling_biscuit_width);
        mDefaultHeight = context.getResources().getDimensionPixelSize(R.dimen.fling_biscuit_height);

        // We use the same variable instead of creating new ones everytime for optimization
        mMatrix = new Matrix();
    }

    public void setHorizontal() {
        mHorizontal = true;
    }

    public void setVertical() {
        mHorizontal = false;
    }

    /**
     * Sets the fraction of the measured height that is kept; the rest of
     * the content is clipped.
     * @param fraction fraction of the measured height to keep
     */
    public void setHeightClipFraction(float fraction) {
        mHeightClipFraction = fraction;
    }

    /**
     * setVisualTranslationY, getVisualLocationOnScreen, and onMeasure
     * handle rotating of the View.
     */
    public void setVisualTranslationY(int y) {
        if (mHorizontal) {
            // Horizontal content is drawn rotated 90 degrees, so a visual downward shift becomes a
            // leftward X translation.
            setTranslationX(-y);
        } else {
            setTranslationY(y);
        }
    }

    public void getVisualLocationOnScreen(int[] location) {
        getLocationOnScreen(location);
        if (mHorizontal) {
            // For rotated content, the reported Y is moved up by the view width.
            location[1] -= this.getWidth();
        }
    }


    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    /**
     * After rendering, if the root of the View is rotated/translated, these
     * values will also need to be transformed instead of just returned.
     */
    private int getBitmapWidth() {
        return mDrawable != null ? mDrawable.getIntrinsicWidth() : 0;
    }

    private int getBitmapHeight() {
        return mDrawable != null ? mDrawable.getIntrinsicHeight() : 0;
    }

    /**
     * When horizontal, view padding is remapped into the content's own frame: bottom acts as left,
     * left as top, top as right and right as bottom.
     */
    private int getPaddingLeftAfterRotation() {
        return mHorizontal ? getPaddingBottom() : getPaddingLeft();
    }

    private int getPaddingTopAfterRotation() {
        return mHorizontal ? getPaddingLeft() : getPaddingTop();
    }

    private int getPaddingRightAfterRotation() {
        return mHorizontal ? getPaddingTop() : getPaddingRight();
    }

    private int getPaddingBottomAfterRotation() {
        return mHorizontal ? getPaddingRight() : getPaddingBottom();
    }

    private int getBitmapWidthAfterRotation() {
        return mHorizontal ? getBitmapHeight() : getBitmapWidth();
    }

    private int getBitmapHeightAfterRotation() {
        return mHorizontal ? getBitmapWidth() : getBitmapHeight();
    }

    private float getAspectRatioAfterRotation() {
        // Height over width of the content as shown. For example, 300 high by 200 wide gives 1.5.
        return getBitmapHeightAfterRotation() / (float) getBitmapWidthAfterRotation();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int width, height, heightAspect, clippedHeight;

        int contentWidth = getBitmapWidthAfterRotation() + getPaddingLeftAfterRotation() +
                getPaddingRightAfterRotation();
        switch(widthMode) {
            case MeasureSpec.AT_MOST:
                width = Math.min(widthSpecSize, contentWidth);
                break;
            case MeasureSpec.UNSPECIFIED:
                width = contentWidth;
                break;
            default:
                width = widthSpecSize;
        }

        // Now we calculate the height according to the width to maintain aspect ratio
        widthSpecSize = width - getPaddingLeftAfterRotation() - getPaddingRightAfterRotation();
        // Height follows from width to keep the aspect ratio. For example, width 220 with 10
        // padding each side leaves 200; 200 * 1.5 + 20 padding = 320.
        int contentHeight = Math.round(widthSpecSize * getAspectRatioAfterRotation() +
                getPaddingTopAfterRotation() + getPaddingBottomAfterRotation());
        switch(heightMode) {
            case MeasureSpec.AT_MOST:
                height = Math.min(heightSpecSize, contentHeight);
                break;
            case MeasureSpec.UNSPECIFIED:
                height = contentHeight;
                break;
            default:
                height = heightSpecSize;
        }

        // The clip is applied after the mode rules, so even an EXACTLY height is reduced by the
        // fraction.
        clippedHeight = Math.round(height * mHeightClipFraction);

        setMeasuredDimension(width, clippedHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int clippedHeightWithoutPadding = getHeight() - getPaddingTopAfterRotation() -
                getPaddingBottomAfterRotation();
        // Nothing is drawn when padding leaves no height, as can happen with a small clip
        // fraction.
        if (clippedHeightWithoutPadding > 0) {
            int widthWithPadding = getWidth() - getPaddingLeftAfterRotation() -
                    getPaddingRightAfterRotation();
            // Scales use the full, unclipped content size; the clipRect below cuts off the clipped
            // part.
            float widthScale = widthWithPadding / (float) getBitmapWidthAfterRotation();
            int heightWithPadding = Math.round(widthWithPadding * getAspectRatioAfterRotation());
            float heightScale = heightWithPadding / (float) getBitmapHeightAfterRotation();

            // Scaled extents are given in the unrotated orientation
            int topBound = mHorizontal ? heightWithPadding : widthWithPadding;
            int leftBound = mHorizontal ? widthWithPadding : heightWithPadding;
            mMatrix.reset();
            mMatrix.setScale(widthScale, heightScale);
            if (mHorizontal) {
                // Shifting up by the scaled extent first makes the 90 degree rotation bring the
                // content back into positive x.
                mMatrix.postTranslate(0, -leftBound);
                mMatrix.postRotate(90);
            }
            canvas.save();
            canvas.clipRect(getPaddingLeftAfterRotation(), getPaddingTopAfterRotation(),
                    canvas.getWidth() - getPaddingRightAfterRotation(),
                    canvas.getHeight() - getPaddingBottomAfterRotation());
            canvas.translate(getPaddingLeftAfterRotation(), getPaddingTopAfterRotation());

            if (mDrawable != null) {
                canvas.concat(mMatrix);
                // Bounds are given in the drawable's unrotated space; the matrix applies scale and
                // rotation.
                mDrawable.setBounds(0, 0, getBitmapWidth(), getBitmapHeight());
                mDrawable.draw(canvas);
            }
            canvas.restore();
        }
    }

    public Bitmap createAnimationProxy() {
        int actualWidth = mHorizontal ? getHeight() : getWidth();
        int actualHeight = mHorizontal ? getWidth() : getHeight();
        // A view not yet laid out has zero size, and createBitmap rejects zero dimensions, so the
        // default size is used.
        if (actualWidth == 0) {
            actualWidth = mDefaultWidth;
        }
        if (actualHeight == 0) {
            actualHeight = mDefaultHeight;
        }
        Bitmap b = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        if (mHorizontal) {
            // Horizontal views are captured into a bitmap with width and height swapped, on a
            // canvas rotated -90 degrees and shifted down by the bitmap height.
            c.translate(0, actualHeight);
            c.rotate(-90);
        }
        draw(c);
        return b;
    }
}
