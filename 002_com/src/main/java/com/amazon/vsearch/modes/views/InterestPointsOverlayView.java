package com.amazon.vsearch.modes.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.vsearch.R;
import com.amazon.vsearch.modes.results.FSEResultsListener;
import com.valrorel.android.engine.library.events.FlowInterestPointListener;

import java.util.List;

/**
 * InterestPointsOverlayView displays "interest points" that have been identified in the content
 */
public class InterestPointsOverlayView extends View implements FlowInterestPointListener {

    // Positions of points to display
    private List<PointF> mPositions;
    private int mGraphicWidth;
    private int mGraphicHeight;
    private Bitmap mGraphic;
    private RectF mCachedRect;
    private FSEResultsListener mFseResultsListener;
    private Paint mDotPaint;

    private boolean mIsDrawLessInterestPoints;
    private boolean mSetInterestPointsToggle;

    public InterestPointsOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGraphic = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_dot_tracking);
        mGraphicWidth = mGraphic.getWidth();
        mGraphicHeight = mGraphic.getHeight();
        mCachedRect = new RectF();
    }

    public void setIsDrawLessInterestPoints(final boolean isDrawLessInterestPoints) {
        mIsDrawLessInterestPoints = isDrawLessInterestPoints;
    }

    @Override
    public void onReceiveInterestPoints(List<PointF> points) {
        setInterestPoints(points);
    }

    /**
     * Stores the points to draw and redraws the view. Points are only accepted while scanning
     * is in progress, or when clearing (null). When drawing less interest points, only every
     * other update is applied.
     *
     * @param points List of points to draw in page coordinates
     */
    public void setInterestPoints(List<PointF> points) {
        // Outside scanning only null gets through.
        if (!isScanningInProgress() && points != null) {
            return;
        }

        // In draw-less mode only every other call is applied. The toggle starts false, so call 1
        // is skipped, call 2 applied, call 3 skipped. clearPoints() does not pass through here.
        if (!mIsDrawLessInterestPoints || mSetInterestPointsToggle) {
                mPositions = points;
                invalidate();
        }

        mSetInterestPointsToggle = !mSetInterestPointsToggle; // toggle

    }

    private boolean isScanningInProgress() {
        return mFseResultsListener != null &&
                mFseResultsListener.shouldProcessResults();
    }

    /**
     * Draws the interest points in white, for the circular bounding box.
     */
    public void showWhiteDots() {
        mDotPaint = new Paint();
        mDotPaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        invalidate();
    }

    public void clearPoints() {
        mPositions = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPositions == null) {
            return;
        }
        int ctr = -1;
        for (PointF position : mPositions) {
            ctr++;
            // Draw-less mode also thins each list. Five points draw indices 0, 2 and 4.
            if (mIsDrawLessInterestPoints && ctr % 2 != 0) {
                continue;
            }
            // The half sizes use integer division. A 25 px graphic gives a 24 px rect, and the
            // bitmap is scaled to fit it.
            mCachedRect.set(position.x - mGraphicWidth / 2,
                    position.y - mGraphicHeight / 2,
                    position.x + mGraphicWidth / 2,
                    position.y + mGraphicHeight / 2);
            canvas.drawBitmap(mGraphic, null, mCachedRect, mDotPaint);
        }
    }

    public void setFSEResultsListener(final FSEResultsListener fseResultsListener) {
        mFseResultsListener = fseResultsListener;
    }
}
