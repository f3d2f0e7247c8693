package com.amazon.mShop.vision.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.mShop.vision.R;

/**
 * A little view that will draw the checkmark on top of the object of interest
 * 
 *
 */
public class CheckmarkOverlayView extends View {

	private PointF mCenterPoint;

	private Bitmap mCheckmark;
	private Handler mHandler;
	
	public CheckmarkOverlayView(Context context){
		this(context, null);
	}
	
	public CheckmarkOverlayView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public CheckmarkOverlayView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		
		setWillNotDraw(false);
		// Throws at construction if the checkmark cannot be decoded, so onDraw can rely on
		// mCheckmark being non-null.
		setGraphic(context, R.drawable.checkmark);

		mHandler = new Handler();
	}
	
	/**
	 * Set checkmark graphic
	 * @param cx
	 * @param resId
	 */
	public void setGraphic(Context cx, int resId){
		mCheckmark = BitmapFactory.decodeResource(cx.getResources(), resId);

		if(mCheckmark == null){
			throw new RuntimeException("CheckmarkOverlayView: Cannot decode resource in setGraphic");
		}
	}
	
	/**
	 * Show checkmark with given center point and hide it after durationMS
	 * @param centerPoint
	 * @param durationMS
	 */
	public void show(PointF centerPoint, long durationMS){
		setCenterPoint(centerPoint);		
				
		// Each call cancels hides left pending by earlier calls, then posts its own hide.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable(){
			public void run() {
				hide();
			}
		}, durationMS);
	}
	
	/**
	 * Show checkmark with given center point
	 * @param centerPoint
	 */
	public void show(PointF centerPoint){		
		setCenterPoint(centerPoint);		
	}
	
	/**
	 * Hide checkmark on the screen
	 */
	public void hide(){
		// A null center point means onDraw draws nothing.
		setCenterPoint(null);
	}
	
	/**
	 * Set center point of the checkmark
	 * @param centerPoint
	 */
	private void setCenterPoint(PointF centerPoint){
		mCenterPoint = centerPoint;
		invalidate();
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(mCenterPoint != null){
			// Offsets by half the bitmap so the checkmark is centered on the point. For example, a
			// 40x40 bitmap at (100,100) is drawn from (80,80).
			float x = mCenterPoint.x - mCheckmark.getWidth()/2;
			float y = mCenterPoint.y - mCheckmark.getHeight()/2;

			canvas.drawBitmap(mCheckmark, x, y, null);
		}
	}
}
