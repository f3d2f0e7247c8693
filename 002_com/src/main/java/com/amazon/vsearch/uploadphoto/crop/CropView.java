/*
 * Holds two rects in view coordinates: the bounds where the photo shows and the crop box inside
 * them. setBounds sets both to the same rect, so the box starts out covering the whole photo.
 * ACTION_DOWN decides whether the gesture drags a corner or the whole box. Each ACTION_MOVE then
 * resizes or moves the box, clamped to the bounds, and redraws. The listener is told on down and
 * again on up or cancel.
 */
package com.amazon.vsearch.uploadphoto.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop box over the photo: dragged from inside it moves, dragged by a corner it resizes, and
 * it always stays within the photo. What lies outside the box is dimmed.
 */
public class CropView extends View {

    /**
     * Smallest side a corner drag may leave. It shrinks to the bounds' size when the photo shows
     * smaller than this.
     */
    private static final float MIN_SIZE_DP = 48f;

    private final RectF mBounds = new RectF();
    private final RectF mCropBox = new RectF();
    private final Paint mDimPaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    /**
     * How far a touch may be from a corner on each axis (24dp, in px) and still grab it.
     */
    private final float mTouchRadius;
    private final float mMinSize;
    private CropImageInterface.ImageTouchListener mTouchListener;
    /**
     * Corner grabbed at ACTION_DOWN (see cornerAt), or -1 when the whole box is dragged.
     */
    private int mCorner = -1;
    /**
     * Last touch position. MOVE uses it to get the step of a drag, so it is updated after every
     * handled event.
     */
    private float mLastX;
    private float mLastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchRadius = 24f * density;
        mMinSize = MIN_SIZE_DP * density;
        // Translucent black laid over the photo outside the box.
        mDimPaint.setColor(0x99000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2f * density);
    }

    public void setImageTouchListener(CropImageInterface.ImageTouchListener listener) {
        mTouchListener = listener;
    }

    /**
     * Sets where the photo shows; the box then covers all of it.
     */
    public void setBounds(RectF bounds) {
        mBounds.set(bounds);
        mCropBox.set(bounds);
        invalidate();
    }

    public RectF getCropBox() {
        // A copy, so callers can offset or change it without moving the box.
        return new RectF(mCropBox);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCropBox.isEmpty()) {
            return;
        }
        // Four strips dim the bounds around the box: full width above and below it, then left and
        // right between its top and bottom, so the strips never overlap.
        canvas.drawRect(mBounds.left, mBounds.top, mBounds.right, mCropBox.top, mDimPaint);
        canvas.drawRect(mBounds.left, mCropBox.bottom, mBounds.right, mBounds.bottom, mDimPaint);
        canvas.drawRect(mBounds.left, mCropBox.top, mCropBox.left, mCropBox.bottom, mDimPaint);
        canvas.drawRect(mCropBox.right, mCropBox.top, mBounds.right, mCropBox.bottom, mDimPaint);
        canvas.drawRect(mCropBox, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no box yet (before setBounds, or with no photo), touches pass through to the views
        // below.
        if (mCropBox.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCorner = cornerAt(x, y);
                // A down that is neither on a corner nor inside the box is declined, so the rest
                // of that gesture goes elsewhere.
                if (mCorner < 0 && !mCropBox.contains(x, y)) {
                    return false;
                }
                if (mTouchListener != null) {
                    mTouchListener.onTouched();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCorner < 0) {
                    moveBy(x - mLastX, y - mLastY);
                } else {
                    resizeTo(x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchListener != null) {
                    mTouchListener.onReleased();
                }
                break;
            default:
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    /**
     * 0 top left, 1 top right, 2 bottom right, 3 bottom left; -1 when no corner is in reach.
     */
    private int cornerAt(float x, float y) {
        float[][] corners = {{mCropBox.left, mCropBox.top}, {mCropBox.right, mCropBox.top},
                {mCropBox.right, mCropBox.bottom}, {mCropBox.left, mCropBox.bottom}};
        for (int i = 0; i < corners.length; i++) {
            // Corners are checked in order, so when two are in reach, as on a box narrower than
            // twice the radius, the lower index wins.
            if (Math.abs(corners[i][0] - x) <= mTouchRadius && Math.abs(corners[i][1] - y) <= mTouchRadius) {
                return i;
            }
        }
        return -1;
    }

    private void moveBy(float dx, float dy) {
        // The step is clamped so the box stops at the edge of the bounds without changing size.
        // Example: box left at 10, bounds left at 0, dx of -25 gives dx of -10.
        dx = Math.max(mBounds.left - mCropBox.left, Math.min(dx, mBounds.right - mCropBox.right));
        dy = Math.max(mBounds.top - mCropBox.top, Math.min(dy, mBounds.bottom - mCropBox.bottom));
        mCropBox.offset(dx, dy);
    }

    private void resizeTo(float x, float y) {
        // Example: 48dp at density 2 is 96px. With bounds 80px wide, minWidth is 80.
        float minWidth = Math.min(mMinSize, mBounds.width());
        float minHeight = Math.min(mMinSize, mBounds.height());
        if (mCorner == 0 || mCorner == 3) {
            // The left edge stays at least minWidth left of the right edge and never crosses the
            // bounds. Corners 0 and 3 move the left edge, 1 and 2 the right edge.
            mCropBox.left = Math.max(mBounds.left, Math.min(x, mCropBox.right - minWidth));
        } else {
            mCropBox.right = Math.min(mBounds.right, Math.max(x, mCropBox.left + minWidth));
        }
        if (mCorner == 0 || mCorner == 1) {
            mCropBox.top = Math.max(mBounds.top, Math.min(y, mCropBox.bottom - minHeight));
        } else {
            mCropBox.bottom = Math.min(mBounds.bottom, Math.max(y, mCropBox.top + minHeight));
        }
    }
}
