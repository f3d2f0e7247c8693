package com.amazon.mShop.details;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.mShop.android.lib.R;

/**
 * A bar representing a single bar of the histogram.
 */
public class ReviewsBar extends View {
    private final Rect rect = new Rect();
    /**
     * Shared by every bar. They are loaded once from the first instance's resources and reused by
     * all later bars.
     */
    static Paint paint;
    static int height;
    static int width;

    private static void initStatics(Resources res) {
        paint = new Paint();
        int color = res.getColor(R.color.customer_reviews_histogram_on);
        paint.setColor(color);
        height = res.getDimensionPixelSize(R.dimen.customer_reviews_histogram_bar_height);
        width = res.getDimensionPixelSize(R.dimen.customer_reviews_histogram_bar_width);
    }

    /**
     * Constructs the ReviewsBar with a context and attribute set.
     * @param context The context for this reviews bar.
     * @param attrs The attributes for this reviews bar.
     */
    public ReviewsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (paint == null) {
            initStatics(getResources());
        }
        // Left and top stay 0. Only right changes, in update.
        rect.bottom = height;
    }

    /**
     * Update this reviews bar with the given count of this star rating.
     * @param count The count of the reviews with this star rating.
     * @param ratingsTotal The total number of ratings of any star rating.
     */
    public void update(int count, int ratingsTotal) {
        // Width is proportional to the share of ratings. For example, count 30 of 120 with a 200px
        // width gives right = 50.
        rect.right = (int)(((float)count / ratingsTotal) * width);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs. Every bar always takes the fixed size from
        // resources.
        setMeasuredDimension(width, height);
    }

    @Override
    protected  void onDraw(Canvas canvas) {
        canvas.drawRect(rect, paint);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return height;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return width;
    }
}
