package com.amazon.mShop.vision.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.mShop.vision.R;
import com.valrorel.android.engine.library.events.FlowInterestPointListener;

import java.util.List;

/**
 * A view that can be placed on top of an A9 Flow Scanner to indicate locations
 * of interest points in the current frame.
 * 
 */
public class InterestPointsOverlayView extends View implements FlowInterestPointListener{
	
    private Bitmap mGraphic;
    private List<PointF> mPositions;
    private RectF mCachedRect = new RectF();
    private int mGraphicWidth;
    private int mGraphicHeight;
    private boolean mIsDrawLessInterestPoints = false;
    /**
     * Flips on every setInterestPoints call, even while draw-less mode is off.
     */
    private boolean mSetInterestPointsToggle = true;

    /**
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public InterestPointsOverlayView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        
        setWillNotDraw(false);
        setGraphic(context, R.drawable.img_dot_tracking);
    }
    
    /**
     * 
     * @param context
     */
    public InterestPointsOverlayView(Context context){
        this(context, null);
    }
    
    /**
     * 
     * @param context
     * @param attrs
     */
    public InterestPointsOverlayView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    /**
     * Allows user to control whether or not to draw all the interest points.
     * 
     * @param isDrawLessInterestPoints
     */
    public void setIsDrawLessInterestPoints (boolean isDrawLessInterestPoints){
        mIsDrawLessInterestPoints = isDrawLessInterestPoints;
    }
    
    /**
     * Callback from FlowInterestPointListener.
     */
    @Override
    public void onReceiveInterestPoints(List<PointF> positions){
        setInterestPoints(positions);
    }

    /**
     * In draw-less mode only every other update is kept. Calls 1, 3 and 5 replace the points,
     * while calls 2 and 4 are dropped. Which phase applies after the mode is switched on depends
     * on earlier calls.
     */
    public void setInterestPoints(List<PointF> positions){
        // To draw less the interest points by half, simply draw the interest points when the toggle is on.
        if(!mIsDrawLessInterestPoints || mSetInterestPointsToggle){
            // The caller's list is kept as given and is read again on every onDraw.
            mPositions = positions;
            invalidate();
        }
        mSetInterestPointsToggle = !mSetInterestPointsToggle;
    }
    
    /**
     * Clears all tracking points on the screen.
     */
    public void clearPoints(){
    	// The clear does not pass through the draw-less toggle, so it always takes effect.
    	mPositions = null;
    	invalidate();
    }
    
    /**
     * Set the graphic to draw at tracking points
     * @param cx
     * @param resId
     */
    public void setGraphic(Context cx, int resId){
        mGraphic = BitmapFactory.decodeResource(cx.getResources(), resId);

        if(mGraphic == null){
            throw new RuntimeException("TrackingOverlayView: Cannot decode resource in setGraphic");
        }
        
        // Cached so that onDraw does not query the bitmap for every point.
        mGraphicWidth = mGraphic.getWidth();
        mGraphicHeight = mGraphic.getHeight();
    }
    
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        
        if(mPositions != null){
        	int nTPoints = -1;
            for(PointF position : mPositions){
            	nTPoints++;
                // when drawing less points, skip every other point
                if(mIsDrawLessInterestPoints && nTPoints % 2 != 0){
                    continue;
                }
                float x = position.x;
                float y = position.y;
                
                // The graphic's size is centered on the point. For example, a 16x16 graphic at
                // (50,50) fills (42,42) to (58,58). Integer division drops the odd pixel of odd
                // sizes.
                mCachedRect.set(
                        (x - mGraphicWidth/2),
                        (y - mGraphicHeight/2),
                        (x + mGraphicWidth/2),
                        (y + mGraphicHeight/2));
                        
                canvas.drawBitmap(mGraphic, null, mCachedRect, null);
            }
        }
    }
}
