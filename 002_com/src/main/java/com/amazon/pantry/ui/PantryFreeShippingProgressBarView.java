/*
 * Draws one circle per item needed for free shipping and fills the first circles in the qualifying
 * colour, one for each item already counted. The counts come from the shared PantryBoxInfoModel
 * singleton. On construction the view registers itself as a callback. If the model is initialised
 * it copies the counts; otherwise it starts a box info request, whose success calls onSuccess to
 * copy the counts and redraw. onMeasure sets the offset that places the first circle, and
 * dispatchDraw paints the circles after the child views.
 */
package com.amazon.pantry.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.amazon.pantry.HttpRequestCallback;
import com.amazon.pantry.R;
import com.amazon.pantry.boxinfo.PantryBoxInfoModel;
import com.amazon.pantry.boxinfo.PantryBoxInfoRequest;
import com.amazon.pantry.config.RequestConfigTask;

import org.json.JSONObject;

/**
 * Displays free shipping progress bar that shows how many items a user put in the cart.
 *
 */
public class PantryFreeShippingProgressBarView extends RelativeLayout implements HttpRequestCallback {
    /**
     * These are whole-pixel sizes from dimension resources. They are assigned in each of the three
     * constructors because they are final.
     */
    private final int DISTANCE_BW_CIRCLES;
    private final float RADIUS;
    /**
     * This stroke width in pixels is used by both stroke paints. Because it is static, a change
     * affects every instance.
     */
    private static float STROKE_WIDTH = 2.f;

    /**
     * Both counts stay zero until the model supplies them, so no circles are drawn before then.
     */
    private int freeShippingThresholdQuantity;
    private int freeShippingCurrentQuantity;
    /**
     * Set in onMeasure to half the smaller measured side. drawCustomizedCircle translates by these
     * offsets before drawing each circle.
     */
    private float mTranslateX,mTranslateY;

    public PantryFreeShippingProgressBarView(final Context context) {
        super(context);
        DISTANCE_BW_CIRCLES = getContext().getResources().getDimensionPixelSize(R.dimen.pantry_free_shipping_progress_bar_distance_between_circles);
        RADIUS = getContext().getResources().getDimensionPixelSize(R.dimen.pantry_free_shipping_progress_bar_radius);
        init();
    }

    public PantryFreeShippingProgressBarView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        DISTANCE_BW_CIRCLES = getContext().getResources().getDimensionPixelSize(R.dimen.pantry_free_shipping_progress_bar_distance_between_circles);
        RADIUS = getContext().getResources().getDimensionPixelSize(R.dimen.pantry_free_shipping_progress_bar_radius);
        init();
    }

    public PantryFreeShippingProgressBarView(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DISTANCE_BW_CIRCLES = getContext().getResources().getDimensionPixelSize(R.dimen.pantry_free_shipping_progress_bar_distance_between_circles);
        RADIUS = getContext().getResources().getDimensionPixelSize(R.dimen.pantry_free_shipping_progress_bar_radius);
        init();
    }

    protected void init() {
        // run() is called directly here on the constructing thread, before the model is used.
        new RequestConfigTask().run();
        // Registering before the request starts puts this view's onSuccess in place for that
        // request's response.
        PantryBoxInfoModel.getInstance().addCallback(this);
        if (!PantryBoxInfoModel.getInstance().isInitialized()) {
            PantryBoxInfoRequest freeShippingRequest = new PantryBoxInfoRequest(getContext());
            freeShippingRequest.startRequest();
        } else {
            freeShippingThresholdQuantity = PantryBoxInfoModel.getInstance().getFreeShippingThresholdQuantity();
            freeShippingCurrentQuantity = PantryBoxInfoModel.getInstance().getFreeShippingCurrentQuantity();
            // invalidate schedules a redraw that uses the counts just copied.
            invalidate();
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The response body is ignored, and the counts are read back from the model instead.
        freeShippingThresholdQuantity = PantryBoxInfoModel.getInstance().getFreeShippingThresholdQuantity();
        freeShippingCurrentQuantity = PantryBoxInfoModel.getInstance().getFreeShippingCurrentQuantity();
        invalidate();
    }

    @Override
    public void onFailure(JSONObject response) {}

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Colours follow the resources, not the variable names. normalBubblePaintStroke carries
        // the qualifying stroke colour and is drawn with the qualifying fill.
        // qualifyingBubblePaintStroke carries the normal stroke colour and goes with the normal
        // fill. All four paints are rebuilt on every draw.
        Paint qualifyingBubblePaint = new Paint();
        setPaintProperties(qualifyingBubblePaint, ContextCompat.getColor(getContext(), R.color.free_shipping_progress_bar_qualifying_bubble_color), Paint.Style.FILL);
        Paint normalBubblePaint = new Paint();
        setPaintProperties(normalBubblePaint, ContextCompat.getColor(getContext(), R.color.free_shipping_progress_bar_normal_bubble_color), Paint.Style.FILL);
        Paint normalBubblePaintStroke = new Paint();
        setPaintProperties(normalBubblePaintStroke, ContextCompat.getColor(getContext(), R.color.free_shipping_progress_bar_qualifying_bubble_stroke_color), Paint.Style.STROKE);
        normalBubblePaintStroke.setStrokeWidth(STROKE_WIDTH);
        Paint qualifyingBubblePaintStroke = new Paint();
        setPaintProperties(qualifyingBubblePaintStroke, ContextCompat.getColor(getContext(), R.color.free_shipping_progress_bar_normal_bubble_stroke_color), Paint.Style.STROKE);
        qualifyingBubblePaintStroke.setStrokeWidth(STROKE_WIDTH);
        // This is the horizontal step between circle centres: one diameter plus the gap. For
        // example, radius 10 and gap 4 give a step of 24, so centres sit at 0, 24 and 48 before
        // the translation.
        int x = ((int) (RADIUS * 2) + DISTANCE_BW_CIRCLES);
        for ( int i = 0; i < freeShippingThresholdQuantity; i++ ) {
            // With threshold 5 and current 2, circles 0 and 1 are drawn as qualifying and circles
            // 2 to 4 as normal. A current count above the threshold still draws only
            // threshold-many circles.
            if ( i < freeShippingCurrentQuantity ) {
                drawCustomizedCircle(canvas, i * x, qualifyingBubblePaint, normalBubblePaintStroke);
            } else {
                drawCustomizedCircle(canvas, i * x, normalBubblePaint, qualifyingBubblePaintStroke);
            }
        }
    }

    protected void drawCustomizedCircle(Canvas canvas, int startX, Paint fillPaint, Paint strokePaint) {
        // save and restore stop each circle's translation from adding up across calls.
        canvas.save();
        canvas.translate(mTranslateX, mTranslateY);
        canvas.drawCircle(startX, 0, RADIUS, fillPaint);
        // shrink the stroke circle by half the stroke width so the stroke stays inside the fill
        canvas.drawCircle(startX, 0, RADIUS - strokePaint.getStrokeWidth() / 2, strokePaint);
        canvas.restore();
    }

    /**
     * This setup is shared by all four paints, which differ only in colour and style.
     */
    protected void setPaintProperties(Paint paint, int color, Paint.Style style) {
        paint.setAntiAlias(true); // smooth edges
        paint.setFilterBitmap(true); // enable bitmap filtering
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(style);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures the children first, and setMeasuredDimension below then
        // replaces this view's own size.
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        // The desired size is one circle diameter on each side; for example, radius 10 asks for 20
        // by 20. resolveSize then applies the parent's measure specs.
        int desiredW = (int) RADIUS * 2;
        int desiredH = (int) RADIUS * 2;
        int w = resolveSize(desiredW, widthMeasureSpec);
        int h = resolveSize(desiredH, heightMeasureSpec);
        setMeasuredDimension(w, h);
        // With a 20 by 20 result both offsets become 10, which puts the first circle's centre in
        // the middle of that square.
        mTranslateX = mTranslateY = ((float) Math.min(w, h)) / 2f;
    }
}
