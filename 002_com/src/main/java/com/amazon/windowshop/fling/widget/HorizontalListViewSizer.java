package com.amazon.windowshop.fling.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a list view that is turned a quarter turn to scroll sideways. The list is measured with the
 * sizer's width and height swapped and centred, so that once turned it covers the sizer exactly.
 */
public class HorizontalListViewSizer extends FrameLayout {

    private View mHorizontalView;

    public HorizontalListViewSizer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param view the turned view that this sizer sizes; it is a child of this sizer */
    public void setHorizontalView(final View view) {
        mHorizontalView = view;
        requestLayout();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child == mHorizontalView) {
                child.measure(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        final int width = right - left;
        final int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child == mHorizontalView) {
                // The turned view is height wide and width high, centred on the sizer's centre,
                // about which it turns.
                final int childLeft = (width - height) / 2;
                final int childTop = (height - width) / 2;
                child.layout(childLeft, childTop, childLeft + height, childTop + width);
            } else {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }
}
