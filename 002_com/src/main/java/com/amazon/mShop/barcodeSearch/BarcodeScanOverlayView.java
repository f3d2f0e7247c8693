/*
 * Draws a full-screen barcode-scan overlay over the camera view. The top and bottom bands are
 * dark, with a gradient edge, and carry centered white text. Between them sits a scan box made of
 * orange top and bottom lines, filled corner triangles and a dark red middle line. All rectangles,
 * paints, gradients and paths are computed once in the constructor from the display size and
 * resource dimensions, and onDraw only paints them. updateSteadyStatus swaps the top text between
 * the start and steady strings, re-wraps it and requests a redraw.
 */
package com.amazon.mShop.barcodeSearch;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.mShop.search.viewit.R;
import com.amazon.mShop.util.UIUtils;

import java.util.List;

/**
 * View for drawing overlay for Barcode scan
 * Listen for status of steadiness to display appropriate instructional overlay.
 */
public class BarcodeScanOverlayView extends View implements SteadyStatusListener {
    /**
     * Pixel length of each corner triangle's legs, also used as the extra space above and below
     * the scan box and as the inset of the middle line.
     */
    private static final int TRIANGLE_SIDE_LENGTH = 18;

    private Paint mTopAndBottomLinesPaint;
    private Paint mTriangleCornerPaint;
    private Path mTopLeftTrianglePath;
    private Path mTopRightTrianglePath;
    private Path mBottomLeftTrianglePath;
    private Path mBottomRightTrianglePath;
    private int mArrowBoxLeft;
    private int mArrowBoxTop;
    private int mArrowBoxRight;
    private int mArrowBoxBottom;
    float mVerticalMiddle;
    private Paint mMiddleLinePaint;

    private Paint mTopDarkBoxPaint;
    private Rect mTopDarkBoxRect;
    private Paint mTopGradientBoxPaint;
    private Rect mTopGradientBoxRect;

    private Rect mBottomDarkBoxRect;
    private Paint mBottomGradientBoxPaint;
    private Rect mBottomGradientBoxRect;

    /**
     * Height of each of the top and bottom bands: the outer 75% is solid dark and the inner 25% is
     * a gradient.
     */
    private int mInstructionalTextHeight;

    private Paint mBottomTextPaint;
    private float mBottomTextHeight;
    private String mDescriptionLine1;
    private String mDescriptionLine2;

    private TextPaint mTopTextPaint;
    private float mTopTextHeight;
    /**
     * Wrapped lines of mStatus as drawn in the top band; rebuilt on every status change.
     */
    private List<String> mTopTextLines;
    private float mInstructionalTextPadding;
    private String mOverLayStartText;
    private String mSteadyText;
    /**
     * Current top-band text, always either mOverLayStartText or mSteadyText.
     */
    private String mStatus;
    /**
     * Read once in the constructor; every rectangle and path is derived from these rather than
     * from the view's measured size.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    public BarcodeScanOverlayView(Context context) {
        this(context, null);
    }

    public BarcodeScanOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarcodeScanOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clears the no-draw flag so the framework calls onDraw for this view.
        setWillNotDraw(false);

        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;

        mOverLayStartText = context.getString(R.string.scanit_search_camera_overlay_start_text);
        mSteadyText = context.getString(R.string.scanit_search_camera_overlay_steady);

        // The start text is shown until updateSteadyStatus reports a steady camera.
        mStatus = mOverLayStartText;
        mDescriptionLine1 = context.getString(R.string.scanit_search_camera_overlay_info_text_line1);
        mDescriptionLine2 = context.getString(R.string.scanit_search_camera_overlay_info_text_line2);

        mInstructionalTextHeight = context.getResources().getDimensionPixelSize(R.dimen.view_it_barcode_scan_toolbar_height);
        mInstructionalTextPadding = context.getResources().getDimension(R.dimen.a9_barcode_scanit_overlay_view_instructional_text_padding);

        // Prepare all the colors and sizes
        final int darkBackgroundColor = context.getResources().getColor(R.color.photo_capture_dark_background);
        final int lightBackgroundColor = context.getResources().getColor(R.color.photo_capture_light_background);

        // These calls depend on mScreenWidth, mScreenHeight and mInstructionalTextHeight already
        // being set, and initTopText also needs mStatus and mInstructionalTextPadding, so they
        // must stay after the assignments above.
        initTopDarkBox(darkBackgroundColor);
        initTopGradientBox(darkBackgroundColor, lightBackgroundColor);

        initBottomDarkBox();
        initBottomGradientBox(darkBackgroundColor, lightBackgroundColor);

        final float helpTextFontSize = context.getResources().getDimension(R.dimen.scanit_help_text_font_size);
        initTopText(helpTextFontSize);

        final float bottomDescriptionFontSize = context.getResources().getDimension(R.dimen.scanit_bottom_description_text_font_size);
        initBottomText(bottomDescriptionFontSize);

        final int topAndBottomLineColor = getResources().getColor(R.color.view_it_screen_rect_orange_line);
        final int screenOrientation =  context.getResources().getConfiguration().orientation;
        initScanBox(topAndBottomLineColor, screenOrientation);
    }

    private void initTopDarkBox(final int darkBackgroundColor) {
        mTopDarkBoxPaint = new Paint();
        mTopDarkBoxPaint.setStyle(Paint.Style.FILL);
        mTopDarkBoxPaint.setColor(darkBackgroundColor);

        mTopDarkBoxRect = new Rect();
        // For a band height of 120 px, the dark box covers y 0 to 90.
        mTopDarkBoxRect.set(0, 0, mScreenWidth, (int) (mInstructionalTextHeight * 0.75));
    }

    private void initTopGradientBox(final int darkBackgroundColor, final int lightBackgroundColor) {
        mTopGradientBoxPaint = new Paint();

        // Vertical gradient from dark at 75% of the band height to light at its full height, for
        // example y 90 to 120; CLAMP holds the end colors beyond that range.
        final LinearGradient lgTop = new LinearGradient(
                0f,
                (int) (mInstructionalTextHeight * 0.75),
                0f,
                mInstructionalTextHeight,
                darkBackgroundColor,
                lightBackgroundColor,
                Shader.TileMode.CLAMP);

        mTopGradientBoxPaint.setShader(lgTop);


        mTopGradientBoxRect = new Rect();
        mTopGradientBoxRect.set(
                0,
                (int) (mInstructionalTextHeight * 0.75),
                mScreenWidth,
                mInstructionalTextHeight);
    }

    private void initBottomDarkBox() {
        mBottomDarkBoxRect = new Rect();
        // Mirrors the top dark box: the last 75% of the band height at the bottom of the screen.
        mBottomDarkBoxRect.set(0, mScreenHeight - (int) (mInstructionalTextHeight * 0.75), mScreenWidth, mScreenHeight);
    }

    private void initBottomGradientBox(final int darkBackgroundColor, final int lightBackgroundColor) {
        mBottomGradientBoxPaint = new Paint();
        // Reversed colors, so the bottom band fades from light at its inner edge to dark where the
        // solid box starts, darkening toward the screen edge like the top band.
        final LinearGradient lg = new LinearGradient(
                0f,
                mScreenHeight - mInstructionalTextHeight,
                0f,
                mScreenHeight - (int) (mInstructionalTextHeight * 0.75),
                lightBackgroundColor,
                darkBackgroundColor,
                Shader.TileMode.CLAMP);
        mBottomGradientBoxPaint.setShader(lg);


        mBottomGradientBoxRect = new Rect();
        mBottomGradientBoxRect.set(
                0,
                mScreenHeight - mInstructionalTextHeight,
                mScreenWidth,
                mScreenHeight - (int) (mInstructionalTextHeight * 0.75));
    }

    private void initTopText(final float helpTextFontSize) {
        mTopTextPaint = new TextPaint();
        initPaint(mTopTextPaint);
        mTopTextPaint.setTextSize(helpTextFontSize);
        mTopTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // Ascent is negative, so negating it and adding descent gives the full line height used to
        // stack wrapped lines.
        mTopTextHeight =  -mTopTextPaint.ascent() + mTopTextPaint.descent();

        initTopTextLines();
    }

    private void initTopTextLines() {
        // Wraps the status to the screen width minus the padding on both sides; onDraw centers
        // whatever lines come back.
        mTopTextLines = UIUtils.breakLines(mStatus, 5, mTopTextPaint, mScreenWidth - (int) (mInstructionalTextPadding * 2));
    }

    private void initBottomText(final float bottomDescriptionFontSize) {
        mBottomTextPaint = new Paint();
        initPaint(mBottomTextPaint);
        mBottomTextPaint.setTextSize(bottomDescriptionFontSize);
        mBottomTextHeight =  -mBottomTextPaint.ascent() + mBottomTextPaint.descent();
    }

    private void initPaint(final Paint paint) {
        // Center alignment lets onDraw pass mScreenWidth / 2 as x to center each line.
        paint.setTextAlign(Paint.Align.CENTER);
        // Opaque white.
        paint.setARGB(0xff, 0xff, 0xff, 0xff);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setTypeface(Typeface.DEFAULT);
    }

    private void initScanBox(final int topAndBottomLineColor, final int screenOrientation) {
        mTopAndBottomLinesPaint = new Paint();
        mTopAndBottomLinesPaint.setStyle(Paint.Style.STROKE);
        mTopAndBottomLinesPaint.setStrokeWidth(5f);
        mTopAndBottomLinesPaint.setColor(topAndBottomLineColor);

        // Set up boundaries for the scan box according to the screen size and orientation
        final Rect scanBoxRect = getScanBoxRect(screenOrientation);
        // Set up some padding around the box itself for the arrows
        mArrowBoxLeft = scanBoxRect.left;
        mArrowBoxTop = scanBoxRect.top - TRIANGLE_SIDE_LENGTH;
        mArrowBoxRight = scanBoxRect.right;
        mArrowBoxBottom = scanBoxRect.bottom + TRIANGLE_SIDE_LENGTH;

        mTriangleCornerPaint = new Paint();
        mTriangleCornerPaint.setStyle(Paint.Style.FILL);
        mTriangleCornerPaint.setStrokeWidth(3f);
        mTriangleCornerPaint.setColor(topAndBottomLineColor);

        // Top left
        mTopLeftTrianglePath = new Path();
        // Each corner triangle has its right angle at an arrow-box corner and legs of
        // TRIANGLE_SIDE_LENGTH along its two edges, pointing into the box.
        mTopLeftTrianglePath.moveTo(mArrowBoxLeft, mArrowBoxTop);
        mTopLeftTrianglePath.lineTo(mArrowBoxLeft, mArrowBoxTop + TRIANGLE_SIDE_LENGTH);
        mTopLeftTrianglePath.lineTo(mArrowBoxLeft + TRIANGLE_SIDE_LENGTH, mArrowBoxTop);
        mTopLeftTrianglePath.close();

        // Top right
        mTopRightTrianglePath = new Path();
        mTopRightTrianglePath.moveTo(mArrowBoxRight, mArrowBoxTop);
        mTopRightTrianglePath.lineTo(mArrowBoxRight, mArrowBoxTop + TRIANGLE_SIDE_LENGTH);
        mTopRightTrianglePath.lineTo(mArrowBoxRight - TRIANGLE_SIDE_LENGTH, mArrowBoxTop);
        mTopRightTrianglePath.close();

        // Bottom left
        mBottomLeftTrianglePath = new Path();
        mBottomLeftTrianglePath.moveTo(mArrowBoxLeft, mArrowBoxBottom);
        mBottomLeftTrianglePath.lineTo(mArrowBoxLeft, mArrowBoxBottom - TRIANGLE_SIDE_LENGTH);
        mBottomLeftTrianglePath.lineTo(mArrowBoxLeft + TRIANGLE_SIDE_LENGTH, mArrowBoxBottom);
        mBottomLeftTrianglePath.close();

        // Bottom right
        mBottomRightTrianglePath = new Path();
        mBottomRightTrianglePath.moveTo(mArrowBoxRight, mArrowBoxBottom);
        mBottomRightTrianglePath.lineTo(mArrowBoxRight, mArrowBoxBottom - TRIANGLE_SIDE_LENGTH);
        mBottomRightTrianglePath.lineTo(mArrowBoxRight - TRIANGLE_SIDE_LENGTH, mArrowBoxBottom);
        mBottomRightTrianglePath.close();

        // Vertical midpoint of the arrow box, where the middle line is drawn.
        mVerticalMiddle = mArrowBoxTop + 0.5f * (mArrowBoxBottom - mArrowBoxTop);

        mMiddleLinePaint = new Paint();
        // Opaque dark red.
        mMiddleLinePaint.setARGB(0xff, 0x99, 0x00, 0x00);
        mMiddleLinePaint.setStrokeWidth(2f);
        mMiddleLinePaint.setStyle(Paint.Style.FILL);
    }

    private Rect getScanBoxRect(final int screenOrientation) {
        final int width = mScreenWidth;
        // Usable height between the top and bottom bands.
        final int height = mScreenHeight - mInstructionalTextHeight * 2;

        final float minScanBoxWidth;
        final float minScanBoxHeight;
        // Portrait sizes the box from width: a 1080 px screen gives 1080 / 1.4 ≈ 771.43 wide and
        // 771.43 * 0.75 ≈ 578.57 high. Landscape sizes it from the usable height, and dividing by
        // 0.75 keeps the same 4:3 shape.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            minScanBoxWidth = width / 1.4f;
            minScanBoxHeight = minScanBoxWidth * 0.75f;
        } else {
            minScanBoxHeight = height / 1.4f;
            minScanBoxWidth = minScanBoxHeight / 0.75f;
        }

        final float left = (width - minScanBoxWidth) / 2;
        // Centers the box horizontally on the screen and vertically in the usable area, then
        // shifts it down past the top band.
        final float top = (height - minScanBoxHeight) / 2 + mInstructionalTextHeight;
        // Flooring the start and ceiling the end keeps the box at least as large as computed;
        // 154.29 and 925.71 become 154 and 926.
        return new Rect((int) Math.floor(left), (int) Math.floor(top), (int) Math.ceil(left + minScanBoxWidth), (int) Math.ceil(top + minScanBoxHeight));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(mTopDarkBoxRect, mTopDarkBoxPaint);
        canvas.drawRect(mTopGradientBoxRect, mTopGradientBoxPaint);

        //Bottom boxes
        canvas.drawRect(mBottomDarkBoxRect, mTopDarkBoxPaint);
        canvas.drawRect(mBottomGradientBoxRect, mBottomGradientBoxPaint);

        // Top text is skipped entirely if breakLines produced null.
        if (mTopTextLines != null) {
            final int numLines = mTopTextLines.size();
            for (int i = 0; i < numLines; i++) {
                final String s = mTopTextLines.get(i);
                canvas.drawText(
                        s,
                        mScreenWidth / 2f,
                        (mInstructionalTextHeight - (numLines * mTopTextHeight)) / 2f + i * mTopTextHeight + -mTopTextPaint.ascent(),
                        mTopTextPaint);
            }
        }


        canvas.drawText(mDescriptionLine1, mScreenWidth / 2f, mScreenHeight - (mInstructionalTextHeight / 2) - mBottomTextHeight + -mBottomTextPaint.ascent(), mBottomTextPaint);
        canvas.drawText(mDescriptionLine2, mScreenWidth / 2f, mScreenHeight - (mInstructionalTextHeight / 2) + -mBottomTextPaint.ascent(), mBottomTextPaint);

        // Draw the lines for the scanbox
        canvas.drawLine(mArrowBoxLeft, mArrowBoxTop, mArrowBoxRight, mArrowBoxTop, mTopAndBottomLinesPaint);
        canvas.drawLine(mArrowBoxLeft, mArrowBoxBottom, mArrowBoxRight, mArrowBoxBottom, mTopAndBottomLinesPaint);

        // Draw the triangles on the corners
        canvas.drawPath(mTopLeftTrianglePath, mTriangleCornerPaint);
        canvas.drawPath(mTopRightTrianglePath, mTriangleCornerPaint);
        canvas.drawPath(mBottomLeftTrianglePath, mTriangleCornerPaint);
        canvas.drawPath(mBottomRightTrianglePath, mTriangleCornerPaint);

        // Inset by one triangle side at each end so the middle line stops short of the corner
        // triangles' columns.
        canvas.drawLine(mArrowBoxLeft + TRIANGLE_SIDE_LENGTH, mVerticalMiddle, mArrowBoxRight - TRIANGLE_SIDE_LENGTH, mVerticalMiddle, mMiddleLinePaint);
    }

    @Override
    public void updateSteadyStatus(final boolean moving) {
        // A moving camera shows the start text; a steady one shows the steady text.
        mStatus = moving ? mOverLayStartText : mSteadyText;
        // Re-wrapping must happen before invalidate so the next onDraw uses lines for the new
        // status.
        initTopTextLines();
        invalidate();
    }
}
