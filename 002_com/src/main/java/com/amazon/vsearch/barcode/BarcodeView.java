/*
 * Draws a fixed pattern of translucent white vertical bars, centred in the view, each time the
 * view is drawn. onDraw passes the canvas to drawBar. drawBar scales the unit widths in the array
 * to the view's current size on every call.
 */
package com.amazon.vsearch.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sample barcode to help animation
 */
public class BarcodeView extends View
{
    /**
     * Alternating widths in units, where even indexes are bars and odd indexes are gaps. There are
     * 35 entries summing to 91 units, so the pattern starts and ends with a bar.
     */
    private static int[] MAGIC_BARS = {2,3,1,3,4,2,1,3,4,4,1,1,4,2,1,6,2,3,3,2,1,4,2,3,4,1,3,2,1,
            6,2,3,2,1,4};
    private static float BAR_WIDTH_RATIO = 0.6f;
    private static float BAR_HEIGHT_RATIO = 0.6f;

    public BarcodeView(final Context context)
    {
        super(context);
    }

    public BarcodeView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BarcodeView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        drawBar(canvas);
    }

    private void drawBar(final Canvas canvas)
    {
        // Bars cover the middle 40% of the height; a height of 100 gives top 30 and bottom 70.
        float heightPadding = (getHeight() * BAR_HEIGHT_RATIO) / 2;
        float widthPadding = (getWidth() * (1 - BAR_WIDTH_RATIO)) / 2;
        float width = getWidth() * BAR_WIDTH_RATIO;
        int weight = 0;
        for(int a : MAGIC_BARS)
        {
            weight += a;
        }
        // A width of 910 gives a 546 px bar area, a 6 px unit and 182 px of left padding.
        float widthUnit = width / weight;
        float l = 0;
        float r = 0;
        float t = heightPadding;
        float b = getHeight() - heightPadding;

        Paint pain = new Paint();
        pain.setColor(Color.WHITE);
        // Paint alpha runs from 0 to 255, so 102 is 40% opacity.
        pain.setAlpha(102);
        pain.setStyle(Paint.Style.FILL);
        // l and r are running unit offsets. r grows by every entry and l follows it, so a gap only
        // shifts where the next bar begins.
        for(int i = 0; i < MAGIC_BARS.length; i++)
        {
            r += MAGIC_BARS[i];
            if(i % 2 == 0)
            {
                RectF rect = new RectF(l * widthUnit + widthPadding, t, r * widthUnit +
                        widthPadding,
                        b);
                canvas.drawRect(rect, pain);
            }
            l = r;
        }
    }
}
