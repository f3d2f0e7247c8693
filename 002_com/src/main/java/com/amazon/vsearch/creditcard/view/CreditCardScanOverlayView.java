package com.amazon.vsearch.creditcard.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.amazon.vsearch.creditcard.CreditCardMode;
import com.amazon.vsearch.creditcard.R;
import com.amazon.vsearch.creditcard.helpers.CreditCardAnimationHelper;
import com.amazon.vsearch.creditcard.helpers.CreditCardOverlayHelper;
import com.amazon.vsearch.creditcard.utils.CreditCardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class CreditCardScanOverlayView extends View {

    // UI Components
    private FragmentActivity mActivity;
    private Resources mResources;
    private Fragment mFragment;
    private ImageView mOnboardingImageView;

    // Helpers
    private CreditCardAnimationHelper mAnimationHelper;

    // Details about results
    private ArrayList<PointF> mBounds;
    private float mLeftBound;
    private float mRightBound;
    private float mTopBound;
    private float mBottomBound;

    // States
    private boolean mScanning;
    private boolean mScanningTimerRunning = false;
    private boolean mSuccess;
    private boolean mDrawErrorOverlay = false;

    private static final int NUM_ONBOARDING_IMAGES = 2;

    // Rectangle box made from the given bounds
    private RectF mScanBox;

    public CreditCardScanOverlayView (Context context) {
        this(context, null);
    }

    public CreditCardScanOverlayView (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreditCardScanOverlayView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this constructor sets up the lists, resources, fragment and bounds; the other
     * constructors leave them null.
     */
    public CreditCardScanOverlayView (FragmentActivity activity, Fragment fragment) {
        super(activity);
        // Makes sure onDraw runs for this view.
        setWillNotDraw(false);
        mBounds = new ArrayList<PointF>();
        mActivity = activity;
        mResources = mActivity.getResources();
        mFragment = fragment;
        // Bounds start at infinities so that the first point's min/max sets them. Example: points
        // (10,20) and (110,80) give left 10, right 110, top 20, bottom 80. If no points arrive,
        // rounding later gives left Integer.MAX_VALUE and right Integer.MIN_VALUE, an inverted
        // box.
        mLeftBound = Float.POSITIVE_INFINITY;
        mRightBound = Float.NEGATIVE_INFINITY;
        mTopBound = Float.POSITIVE_INFINITY;
        mBottomBound = Float.NEGATIVE_INFINITY;
        mOnboardingImageView = (ImageView) mActivity.findViewById(R.id.cc_scan_onboarding_img);
    }

    /**
     * Set the points to generate the bounding rectangle
     *
     * @param bounds A List of Points
     */
    public void setBounds (List<PointF> bounds) {
        // Add each point to the array list and widen the bounding rectangle to include it
        for (PointF pointF: bounds) {
            // Points are only ever appended and bounds only widen, so repeated calls grow the box
            // and never shrink it.
            mBounds.add(pointF);
            mLeftBound = Math.min(mLeftBound, pointF.x);
            mRightBound = Math.max(mRightBound, pointF.x);
            mTopBound = Math.min(mTopBound, pointF.y);
            mBottomBound = Math.max(mBottomBound, pointF.y);
        }
        // Builds the overlay and a fresh animation helper. setEdges and cancelAnimations use the
        // helper without a null check, so setBounds must run before them.
        createOverlay();
        createAnimations();
        invalidate();
        mScanningTimerRunning = true;
    }

    /**
     * Set the pairs of edges
     *
     * @param edges List of pairs of points representing an edge
     */
    public void setEdges (List<Pair<PointF, PointF>> edges) {
        boolean topEdge = false;
        boolean bottomEdge = false;
        boolean leftEdge = false;
        boolean rightEdge = false;

        // A list of pairs of Points, one pair contains the start and end of the edge.
        for (Pair<PointF, PointF> edge: edges) {
            PointF start = edge.first;
            PointF end   = edge.second;

            // Equal x means a vertical edge: going up (start.y > end.y) counts as left, otherwise
            // right. A zero-length edge counts as right.
            if (start.x == end.x) {
                if (start.y > end.y) {
                    leftEdge = true;
                } else {
                    rightEdge = true;
                }
            } else {
                // Every edge that is not exactly vertical counts as horizontal, diagonals
                // included: left to right is top, otherwise bottom.
                if (start.x < end.x) {
                    topEdge = true;
                } else {
                    bottomEdge = true;
                }
            }
        }

        // All edges have been detected, so it should be in the scanning state
        if (leftEdge && rightEdge && topEdge && bottomEdge) {
            mScanning = true;
            // This runs on every call that sees all four edges, even when already scanning.
            mAnimationHelper.centerToScanning();
            invalidate();
        }
        // Not all edges are detected anymore, so it should not be in the scanning state
        else if (mScanning) {
            mScanning = false;
            mAnimationHelper.scanningToCenter();
            invalidate();
        }
    }

    /**
     * Handle success
     */
    public void showSuccess () {
        mScanning = false;
        mSuccess = true;
        // Success stops the scanning timer; resetOverlayRedesigned restarts it.
        mScanningTimerRunning = false;
        mAnimationHelper.scanningToScanned();
        invalidate();
    }

    /**
     * Resets the overlay for a fresh scan.
     */
    public void resetOverlay() {
        resetOverlayRedesigned();
    }

    /**
     * Redesigned version: Resets the overlay for a fresh scan
     */
    private void resetOverlayRedesigned() {
        mScanning = false;
        mSuccess = false;
        mScanningTimerRunning = true;
        createOverlay();
        // The helper exists only after setBounds, so a reset before that skips the animation
        // reset.
        if (mAnimationHelper != null) {
            mAnimationHelper.resetOverlay();
        }
        invalidate();
    }

    /**
     * Draw an overlay on this view
     *
     * @param canvas A Canvas of the view
     */
    @Override
    public void onDraw (Canvas canvas) {
        super.onDraw(canvas);
        drawOverlay(canvas);
    }

    /**
     * Create the overlay for the current bounds
     */
    private void createOverlay() {
        CreditCardOverlayHelper overlayHelper = new CreditCardOverlayHelper(mActivity);
        overlayHelper.setBounds(mLeftBound, mRightBound, mTopBound, mBottomBound);
        overlayHelper.drawOverlay();
    }

    /**
     * Creates the animations
     */
    private void createAnimations() {
        mAnimationHelper = new CreditCardAnimationHelper(mActivity);
        mAnimationHelper.setViews();
        mAnimationHelper.createAnimations();
    }

    /**
     * Draws the overlay using the redesigned version.
     *
     * @param canvas A Canvas of the view
     */
    private void drawOverlay (Canvas canvas) {
        drawOverlayRedesigned(canvas);
    }

    /**
     * Modified design: Draws an overlay on this view that is highlighted green for
     * successes, orange if scanning, and white if static
     *
     * @param canvas A Canvas of the view
     */
    private void drawOverlayRedesigned(Canvas canvas) {
        boolean isUserNew = false;
        // Get user value
        if (mFragment instanceof CreditCardMode) {
            isUserNew = CreditCardMode.isNewUser();
        }

        if (isUserNew) {
            // drawColor blends over the existing content, so a transparent color leaves the canvas
            // unchanged and new users see no tinted background.
            canvas.drawColor(Color.TRANSPARENT);
        } else {
            canvas.drawColor(mResources.getColor(R.color.cc_scan_live_background));
        }

        // Create paint
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLEAR erases pixels, so this draw cuts the scan window out of the background. The
        // helpers receive the paint still in CLEAR mode and must reset it before filling.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Converting to Rect and create RoundRect
        int leftRect = Math.round(mLeftBound);
        int topRect = Math.round(mTopBound);
        int rightRect = Math.round(mRightBound);
        int bottomRect = Math.round(mBottomBound);
        mScanBox = new RectF(leftRect, topRect, rightRect, bottomRect);
        float outerRadius =  mResources.getDimension(R.dimen.cc_scan_outer_radius);
        outerRadius = CreditCardUtils.convertDpToPx((int)outerRadius);
        // Radii go through getDimension and then convertDpToPx, but thickness below is used
        // straight from getDimension.
        canvas.drawRoundRect(mScanBox, outerRadius, outerRadius, paint);

        // Draw appropriate overlay
        if (mSuccess) {
            drawBackgroundOverlay(canvas, paint, R.color.cc_scan_green_new, outerRadius);
        } else if (mScanning) {
            drawBackgroundOverlay(canvas, paint, R.color.cc_scan_orange, outerRadius);
        } else {
            if (isUserNew) {
                drawBackgroundOverlayOnboarding(canvas, paint, R.color.cc_scan_white, outerRadius);
            } else {
                drawBackgroundOverlay(canvas, paint, R.color.cc_scan_white, outerRadius);
            }
        }
    }

    /**
     * Modified design: Helper method that draws a thick bordered rectangle around a colored
     * background that matches the passed-in colorId.
     */
    private void drawBackgroundOverlay(Canvas canvas, Paint paint, int colorId,
                                       float outerRadius) {
        // Hide the border
        View backgroundView = mActivity.findViewById(R.id.cc_scan_border);
        // The border view is hidden on every draw because the frame is painted on this canvas
        // instead.
        backgroundView.setVisibility(View.INVISIBLE);

        // Scan frame thickness
        float thickness = mResources.getDimension(R.dimen.cc_scan_overlay_thickness);

        // Fill the scan box with the color
        paint.setXfermode(null);
        paint.setColor(mResources.getColor(colorId));
        canvas.drawRoundRect(mScanBox, outerRadius, outerRadius, paint);

        // Create a rect a bit inside the thickness of the scan frame
        int leftRect = Math.round(mScanBox.left + thickness);
        int topRect = Math.round(mScanBox.top + thickness);
        int rightRect = Math.round(mScanBox.right - thickness);
        int bottomRect = Math.round(mScanBox.bottom - thickness);
        RectF mScanFrame = new RectF(leftRect, topRect, rightRect, bottomRect);

        float innerRadius =  mResources.getDimension(R.dimen.cc_scan_inner_radius);
        innerRadius = CreditCardUtils.convertDpToPx((int)innerRadius);

        // Erase the inside of the frame
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRoundRect(mScanFrame, innerRadius, innerRadius, paint);
    }

    /**
     * Modified design: Helper method that draws only an overlay highlighted with the passed-in
     * color.
     */
    private void drawBackgroundOverlayOnboarding(
            Canvas canvas,
            Paint paint,
            int colorId,
            float outerRadius) {
        // Hide the border
        View backgroundView = mActivity.findViewById(R.id.cc_scan_border);
        backgroundView.setVisibility(View.INVISIBLE);

        // Fill the scan box with the color
        paint.setXfermode(null);
        paint.setColor(mResources.getColor(colorId));
        // Onboarding fills the whole box with the color and cuts no inner window.
        canvas.drawRoundRect(mScanBox, outerRadius, outerRadius, paint);
    }

    /**
     * Sets a randomly chosen onboarding image.
     */
    public void setOnboardingImage() {
        // Randomly generate a number to choose one of two images for users.
        Random random = new Random();
        // nextInt(2) + 1 yields 1 or 2, choosing image_abovecard_1 or image_abovecard_2.
        int imageSuffix = random.nextInt(NUM_ONBOARDING_IMAGES) + 1;

        // Find the drawable's res ID based on the random number.
        String onboardingImageKey = String.format(Locale.getDefault(), "image_abovecard_%d",
                imageSuffix);

        // getIdentifier returns 0 when no drawable has that name.
        int resID = mActivity.getResources().getIdentifier(
                onboardingImageKey, "drawable", mActivity.getPackageName());

        mOnboardingImageView.setBackgroundResource(resID);
        mOnboardingImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the onboarding image
     */
    public void removeOnboardingImage() {
        mOnboardingImageView.setVisibility(View.GONE);
    }

    /**
     * Marks that the error overlay should be drawn
     */
    public void drawErrorOverlay() {
        mDrawErrorOverlay = true;
    }

    /**
     * Resets error overlay
     */
    public void resetErrorOverlay() {
        mDrawErrorOverlay = false;
    }

    /**
     * Returns True if user is currently scanning
     */
    public boolean isScanning() {
        return mScanning;
    }

    /**
     * Cancels any running animations
     */
    public void cancelAnimations() {
        mAnimationHelper.cancelAnimations();
    }

    /**
     * Returns True if the scanning timer is running
     */
    public boolean isScanningTimerRunning() {
        return mScanningTimerRunning;
    }

    /**
     * Getter for the mSuccess member variable
     *
     * @return True if credit card has successfully been scanned, False otherwise
     */
    public boolean isSuccess() {
        return mSuccess;
    }
}
