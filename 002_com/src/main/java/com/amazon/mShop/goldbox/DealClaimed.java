package com.amazon.mShop.goldbox;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.mShop.android.lib.R;

/**
 * <p>
 * A custom view that implements a progress-bar-like widget which is used to
 * show the percentage claimed or sold value of a deal in the mobile deals
 * service.
 * </p>
 */
public class DealClaimed extends View {

    private String mPercentageString;

    private int mWidth;

    private int mPercentage;

    private final Rect mRect = new Rect();

    /**
     * The statics are shared by every instance and filled once, from the resources of the first
     * instance built.
     */
    private static Paint sLightGrayPaint;

    private static Paint sBluePaint;

    private static Paint sGrayPaint;

    private static Paint sDarkTextPaint;

    private static Paint sLightTextPaint;

    private static int sHeight;

    private static float sFontHeight;

    private static Paint.FontMetrics sFontMetrics;

    /**
     * Constructs a <code>DealClaimed</code> view with the given context and
     * attributes. It determines the height of the view based on the
     * information on R.dimen
     *
     * @param context
     *            The context the view is running in.
     * @param attrs
     *            The attributes of the XML tag that is inflating the view.
     */
    public DealClaimed(Context context, AttributeSet attrs) {
        super(context, attrs);
        // sBluePaint doubles as the "already initialised" flag for all the statics.
        if (sBluePaint == null) {
            Resources res = getResources();
            initStatics(res);
        }
        // left and top stay 0. Only right changes, in update, so the fill always grows from the
        // left edge.
        mRect.bottom = sHeight;
    }

    /**
     * <p>
     * Initializing all the data that can be shared among all instances into a
     * static manner
     * </p>
     *
     * @param res
     *            The resource used to extract strings, dimensions and color
     *            information.
     */
    private static void initStatics(Resources res) {
        sBluePaint = new Paint();
        sGrayPaint = new Paint();
        sLightGrayPaint = new Paint();
        sDarkTextPaint = new Paint();
        sLightTextPaint = new Paint();

        int blue = res.getColor(R.color.horizontal_separator);
        int darkGray = res.getColor(R.color.gray_text);
        int lightGray = res.getColor(R.color.gray_light);
        int lightGrayBg = res.getColor(R.color.background_gray_light);

        sBluePaint.setColor(blue);
        sGrayPaint.setColor(darkGray);
        sLightGrayPaint.setColor(lightGrayBg);

        sDarkTextPaint.setColor(darkGray);
        sDarkTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        sDarkTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        sDarkTextPaint.setAntiAlias(true);
        sDarkTextPaint.setTextSize(
            res.getDimension(R.dimen.text_big));

        sLightTextPaint.setColor(lightGray);
        sLightTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        sLightTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        sLightTextPaint.setAntiAlias(true);
        sLightTextPaint.setTextSize(
            res.getDimension(R.dimen.text_big));

        sHeight = res.getDimensionPixelSize(R.dimen.deal_claimed_bar_height);

        sFontMetrics = sDarkTextPaint.getFontMetrics();
        // ascent is negative, so this adds both parts. For example, ascent -16 and descent 4 give
        // a font height of 20.
        sFontHeight = sFontMetrics.descent - sFontMetrics.ascent;
    }

    /**
     * <p>
     * Since the percentage can be over 100, the progress bar can be complete in
     * many different ways, so the decision is to leave as is, and change the
     * colors when the percentage bar hits hundred instead of drawing it with a
     * width of 100.
     * </p>
     *
     * @param percentOfDealSold
     *            The percentage of deals sold or deals claimed in the mobile
     *            deals service.
     */
    public void update(int percentOfDealSold) {
        update(percentOfDealSold,
            getResources().getDimensionPixelSize(R.dimen.deal_claimed_bar_width));
    }

    /**
     * <p>
     * Allows to provide a more accurate width; a width that is not positive
     * falls back to the default bar width.
     * </p>
     * <p>
     * Since the percentage can be over 100, the progress bar can be complete in
     * many different ways, so the decision would be to leave as is, and change
     * the colors when the percentage bar hits hundred, instead of drawing it
     * with a width of 100.
     * </p>
     *
     * @param percentOfDealSold
     *            The percentage of deals sold or deals claimed in the mobile
     *            deals service.
     * @param width
     *            The current container/parent view's width.
     */
    public void update(int percentOfDealSold, int width) {
        if (width > 0) {
            mWidth = width;
        } else {
            mWidth = getResources().getDimensionPixelSize(R.dimen.deal_claimed_bar_width);
        }
        mPercentage = percentOfDealSold;
        // Multiplying before dividing keeps precision: width 200 at 37% gives 74 px, where 37 /
        // 100 alone would be 0. At 150% this gives 300 px, so right can pass the frame.
        mRect.right = mWidth * percentOfDealSold / 100;
        mPercentageString = String.format(getResources().
            getString(R.string.deal_percent_claimed), percentOfDealSold);
        invalidate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. Until update runs, mWidth is 0, so the view measures 0
        // wide.
        setMeasuredDimension(mWidth, sHeight);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Paint textPaint;
        Paint paintBoxFrame;
        Paint paintRect;

        // From 100 upward the fill turns light gray and the frame gray, instead of the bar visibly
        // overflowing.
        if (mPercentage < 100) {
            textPaint = sDarkTextPaint;
            paintRect = sBluePaint;
            paintBoxFrame = sBluePaint;
        } else {
            textPaint = sLightTextPaint;
            paintRect = sLightGrayPaint;
            paintBoxFrame = sGrayPaint;
        }

        // The fill is drawn first so the frame and the text paint over it.
        canvas.drawRect(mRect, paintRect);

        // Frame around the bar
        canvas.drawLine(0, 0, mWidth - 1, 0, paintBoxFrame);
        // The right and bottom edges sit at width - 1 and height - 1 so they fall on the last
        // pixel inside the view.
        canvas.drawLine(mWidth - 1, 0, mWidth - 1, sHeight, paintBoxFrame);
        canvas.drawLine(mWidth - 1, sHeight - 1, 0, sHeight - 1, paintBoxFrame);
        canvas.drawLine(0, 0, 0, sHeight - 1, paintBoxFrame);

        // Put text centered
        float textWidth = textPaint.measureText(mPercentageString);
        float textX = (mWidth - textWidth) / 2.0f;
        // This centres a box of font height, then adds -ascent to reach the baseline. For example,
        // height 30, font height 20 and ascent -16 give 5 + 16 = 21.
        float textY = (sHeight - sFontHeight) / 2.0f - sFontMetrics.ascent;
        canvas.drawText(mPercentageString, textX, textY, textPaint);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getSuggestedMinimumHeight() {
        return sHeight;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getSuggestedMinimumWidth() {
        return mWidth;
    }
}
