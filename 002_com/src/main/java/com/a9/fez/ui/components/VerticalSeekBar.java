/*
 * Turns the standard seek bar upright by swapping width and height for sizing and measuring and by
 * rotating the canvas before the base class draws. Touches are mapped from the vertical position
 * so that the top is max and the bottom is 0. An OnProgress listener is told each accepted value.
 */
package com.a9.fez.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends AppCompatSeekBar{

    private OnProgress progressListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class gets height as width and the reverse, so it lays out the bar for the
        // rotated orientation.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base measures with swapped specs, and its result is swapped back so the view takes
        // its upright size.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After a -90 degree turn the drawing sits above the view, and moving it by the height
        // brings it back into bounds.
        canvas.translate(-getHeight(),0);

        super.onDraw(canvas);
    }

    public void setOnProgressListener(OnProgress listener) {
        progressListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(!isEnabled()){
            return false;
        }

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                int i=0;
                // Example: max 100, height 400 and a touch at y 100 give 25, which becomes
                // progress 75 below.
                i=(int)(getMax()*event.getY()/getHeight());
                // the bar is drawn rotated, so progress grows from bottom to top
                i=getMax()-i;
                int progress = i;
                // Touches above or below the view produce values outside 0 to max, and those are
                // ignored.
                if(progress >= 0 && progress <=getMax()) {
                    setProgress(progress);
                    // Calls the override with the current size, so the base class again gets the
                    // swapped dimensions after the new progress is set.
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                    if (progressListener != null) {
                        progressListener.onProgress(progress);
                    }
                    break;
                }
        }
        // Every event on an enabled bar is consumed, including ones outside the bar and actions
        // other than down, move and up.
        return true;
    }
    public interface OnProgress {
        void onProgress(int progress);
    }
}
